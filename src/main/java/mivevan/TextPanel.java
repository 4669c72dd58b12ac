package mivevan;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a list of lines in a scrollable panel.
 */
public final class TextPanel {

	/**
	 * Starts with room for five lines; ensureCapacity grows it five slots at a time.
	 */
	private String[] lines = new String[] { null,null,null,null,null };

	
    /** Text shown when there are no lines */
    private String title = "Welcome";

    /** The title of this dataform */
    String heading = " ";  
    
    /** The left margin of the lines of text */
    private int textX;

    /** The top of the text area on the screen */
    int contentY;

    /** Top coordinate of the title */
    private int titleY;

   
    /** Text wrap width (pixels) */
    private int lineWidth;

    /** The height of each line */
    private int lineHeight;

    /** The total number of lines in this text panel */
    private int lineCount;

    /** The number of the first line displayed in the panel */
    private int firstLine;

    /** The number of lines in this text panel */
    private int totalLines;

    /** Index after the last visible line */
    private int lastVisibleLine;

    /** X position of the scroll bar */
    private int scrollX;

    /** The width of the scroll bar */
    private int scrollWidth;

    /** The height of the scrollbar */
    private int thumbHeight;
    GameView gameView;
    
    private int viewBottom;

    private Image logo;

    private int promptY;

    private int logoX;

	private int logoY;

    public TextPanel(GameView gameView) {
    	
    	this.gameView = gameView;
    	
    	try {
			logo = Image.createImage("/name.png");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
    	
        lineWidth = 145;
        viewBottom = 160;
        textX = 33;
        lineHeight = 19;
        scrollWidth = 6;
        scrollX = this.gameView.getWidth() - (scrollWidth << 1);
        contentY = 120;
        titleY = contentY - TextRenderer.fontHeight - TextRenderer.fontHeight / 2;
        logoX = (this.gameView.getWidth()-logo.getWidth())/2;
        logoY = 20;
        promptY = 100;
    }

    /** Display the formatted list of lines */
    public final void paint(Graphics g) {
    	// Any exception thrown while painting is swallowed, so a frame may be left partly drawn.
    	try{
    	
    		g.drawImage(logo, logoX, logoY, 0);

    		switch (gameView.screenState) {
			
    		case -7:
    		
    			TextRenderer.drawText(g,heading, gameView.getWidth() / 2, promptY, Graphics.HCENTER|Graphics.TOP, TextRenderer.fontHeight, TextRenderer.font);
			    
    		break;
			
    		
    		default:
    			TextRenderer.drawText(g,heading, gameView.getWidth() / 2, titleY, Graphics.HCENTER|Graphics.TOP, TextRenderer.fontHeight, TextRenderer.font);
			    break;
			}
		
			
		    int	x			= textX;
		    int	y			= contentY;
			int refPoint	= Graphics.LEFT|Graphics.TOP;
		
			
			switch(gameView.screenState){
			
			case -7:
				
				x		 = gameView.getWidth() / 2;
				y		 = promptY + 2 * TextRenderer.fontHeight;
				refPoint = Graphics.HCENTER|Graphics.TOP;
				
				break;
				
			case 1:
				
				x		 = gameView.getWidth() / 2;
				refPoint = Graphics.HCENTER|Graphics.TOP;
				
				break;
				
			
			}
		    
		    // This is zero only before setText has run, because setText always leaves at least one
		    // line.
		    if (lineCount == 0) {
		    	// If there is no text display the title
		    	TextRenderer.drawText(g, title, textX, y, Graphics.LEFT|Graphics.TOP, TextRenderer.fontHeight, TextRenderer.font);
		    } else {
		    	
		    	int i;
		    	// Display the initial chunk of available lines
		    	for (i = firstLine; i < lineCount && y + lineHeight < viewBottom + contentY; i++ ) {
		    		// Draw the next line
		    		TextRenderer.drawText(g, lines[i], x, y, refPoint, TextRenderer.fontHeight, TextRenderer.font);
		    		y += lineHeight;
		    	}
		    	// Remember how many lines are visible
		    	lastVisibleLine = i;
		    	// Do we need to draw the scroll bar? i.e. are there lines off screen
		    	if (totalLines > lastVisibleLine - firstLine) {
		    		
		    		// Track length spans the visible lines: with 5 visible, lineHeight 19 and
		    		// fontHeight 12 it is 4*19+12 = 88.
		    		thumbHeight = (lastVisibleLine - firstLine - 1) * lineHeight + TextRenderer.fontHeight;
		    		// Draw the background of the scrollbar
		    		thumbHeight = thumbHeight / (totalLines - (lastVisibleLine - firstLine) + 1) * (totalLines - (lastVisibleLine - firstLine) +1 );
		    		
		    		g.setColor(2, 2, 2);
		    		g.fillRect(scrollX, contentY, scrollWidth, thumbHeight);
		    		g.setColor(0x00FFFFFF);
		    		// The thumb is one step tall and moves down one step per firstLine. In the
		    		// example it is 14 pixels tall, and at firstLine 5 it sits at contentY+70,
		    		// ending exactly at the track bottom.
		    		g.fillRect(scrollX, contentY + (thumbHeight / (totalLines - (lastVisibleLine - firstLine) + 1))*firstLine, scrollWidth, thumbHeight / (totalLines - (lastVisibleLine - firstLine) + 1));
		    	}
		    }
	
    	}catch (Exception e) {
		}
    }

    public final void setText(String text)  {
    	
		int maxWidth = lineWidth + textX;
		int i = 0, wrapWidth = 0, wordStart = 0, currentWidth = 0;
		// Set once a word has been completed on the current line
		boolean breakAtSpace = false;
	
		firstLine = 0;
		lineCount = 0;
		
		// Must be non-null before the first concatenation, otherwise the line would start with
		// "null".
		lines[lineCount] = "";
	
		// Add an extra ' ' to allow pending characters to be added to a line.
		char[] charArray = (text + " ").toCharArray();       
		
		// Parse the text string
		for (i = 0; i < charArray.length; i++ ) {
		    // Width of the characters since the start of the pending word
		    wrapWidth += TextRenderer.charWidth(charArray[i], TextRenderer.fontHeight);
		    
		    // Add the pending characters to the line
		    if ((charArray[i] == '\r') || (charArray[i] == '\n')) {
		    	
		    	// "\r\n" counts as two breaks and leaves an empty line between them.
		    	lines[lineCount] = lines[lineCount] + new String(charArray, wordStart, i - wordStart);
		    	lineCount++ ;
		    	ensureCapacity(lineCount);
		    	lines[lineCount] = "";
		    	currentWidth = 0;
		    	wrapWidth = 0;
		    	wordStart = i + 1;
		    } else {
		    	if (charArray[i] == ' ') {
		    		
		    		lines[lineCount] = lines[lineCount] + new String(charArray, wordStart, i - wordStart) + " ";
		    				    		
		    		wrapWidth		 = 0;
		    		
		    		currentWidth	 = TextRenderer.stringWidth(lines[lineCount], TextRenderer.fontHeight);
		    		
		    		wordStart 		 = i + 1;
		    		
		    		breakAtSpace	 = true;
		    		
		    	} else if (wrapWidth + currentWidth > maxWidth) {
		    		// If the line is too wide start a new line
		    		if (breakAtSpace) {
		    			
		    			lineCount++ ;
		    			ensureCapacity(lineCount);
		    			lines[lineCount] = new String(charArray, wordStart, i - wordStart);
		    			breakAtSpace = false;
		    		} else {
		    			
		    			lines[lineCount] = lines[lineCount] + new String(charArray, wordStart, i - wordStart);
		    			lineCount++ ;
		    			ensureCapacity(lineCount);
		    			lines[lineCount] = "";
		    		}
		    		// Character i starts the new pending word, so wrapWidth restarts from its
		    		// width.
		    		wrapWidth = TextRenderer.charWidth(charArray[i], TextRenderer.fontHeight);
		    		
		    		currentWidth	  = TextRenderer.stringWidth(lines[lineCount], TextRenderer.fontHeight);   	
		    		
		    		wordStart = i;
		    	}
		    }
		}
	
		// Counts the last line, so lineCount becomes the number of lines.
		lineCount++;
		ensureCapacity(lineCount);
		
	
		totalLines = lineCount;
    }
    
    /**
     * Grows only when the index equals the length, so it must be called after every increment and
     * before lines[lineCount] is written.
     */
    private void ensureCapacity(int lineCount){
    	
    	if(lineCount == lines.length){
    		
    		String[] array = new String[lines.length + 5];
    		System.arraycopy(lines, 0, array, 0, lines.length);
    		
    		lines = null;
    		lines = array;
    		
    		System.gc();    		
    	}
    	
    }

    /**
     * Handle down and up keyPressed to implement scrolling
     */
    public final void keyPressed(int keyCode) {
    	
		System.out.println("Dataform keyPressed  " + keyCode);

		switch (keyCode) {
		
			case -5:
			case -6:
				switch(gameView.screenState){
				
				case -7:
				
					// Soft keys close the midlet only while screenState is -7.
					gameView.midlet.destroyApp(true);
					break;	
				}
				
				break;
			case -7: {
            	gameView.screenState = 0;
            	System.gc();
		    }
			break;

			case -2:
				
			    // lastVisibleLine comes from the last paint, so scrolling follows what was drawn
			    // most recently.
			    if (totalLines > lastVisibleLine) {
			      firstLine += 1;
			    }
			
			    break;

			    case -1:
				
			    if (firstLine > 0) {
			    	firstLine -= 1;
			    }
			    break;

			
			}

    }

	
}
