/*
 * Draws a two-pixel frame around one cell of a grid of 24-pixel cells, at column and row times 24
 * plus the given offsets, or draws a selection image at any point. draw is called once per frame
 * and counts its calls to pace a blink. Outside touch mode it sets the color before the frames are
 * drawn.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;

final class Selector{
	
	final static int NEXT_BUTTON = 2;
	
	
	private int offsetX;
	private int offsetY;
	
	private int cellSize;
	
	int selectorCol ;
	int selectorRow ;
	
	private int blinkCounter;
	
	
	private ImageHolder selectorImage;
	
	/**
	 * Blink step from 0 to 5; it advances only on every seventh draw call.
	 */
	private int blinkPhase ;
	
	int state;
	
	BoardCanvas controller;
	
	Selector(int offsetX, int offsetY, BoardCanvas controller){
		
		this.controller = controller;
		
		blinkPhase		= 0;
		blinkCounter	= 0;
		selectorCol		= 1;
		selectorRow		= 1;
		selectorImage	= new ImageHolder("/selection.png");
		
		this.offsetX	 = offsetX;
		
		cellSize		= 24;
		this.offsetY	= offsetY;
		
		System.out.println(" selector is touch-------------------------------- "+this.controller.midlet.touchMode);
		
	}
	
	
	final void draw(Graphics g, int mode){
		
		
		blinkCounter++;
		
		switch(mode){
		
			
			// The color is set only when blinkCounter is a multiple of 7, so other frames keep the
			// last color. The sixth such tick (call 42) takes the phase past 5 and sets red. The
			// other ticks set black.
			case -5:
				
				if(!controller.midlet.touchMode){
					
					state = NEXT_BUTTON;
				
					if(blinkCounter%7 == 0){
						
						blinkPhase++;
						
						if(blinkPhase > 5){
							
							blinkPhase = 0;							
							g.setColor(0x00F20C0C);
							
						}else{
							
							g.setColor(0x00000000);
							
						}
						
					}
					
				}
				break;
				
			default:
				
				// In touch mode no color is set, so the frame uses whatever color the Graphics
				// object already holds.
				if(!controller.midlet.touchMode){
					
					state = NEXT_BUTTON;
					g.setColor(0x00F20C0C);
					
				}
				
				break;
				
		}
		
		g.drawRect(	(selectorCol * cellSize) + offsetX, 
					(selectorRow * cellSize) + offsetY,
					cellSize ,
					cellSize);
		
		// The inner rectangle makes the border two pixels thick. Cell (1,1) is drawn at (24, 48).
		g.drawRect(	(selectorCol * cellSize) + offsetX + 1, 
					(selectorRow * cellSize) + offsetY + 1,
					cellSize - 2,
					cellSize - 2);
		
	}
	
	final void drawAt(Graphics g, int x, int y){
		
		g.drawImage(selectorImage.image, x, y, 0);
		System.out.println(" selector is touch-------------------------------- "+controller.midlet.touchMode);
												
	}
	
	
}
