/*
 * Runs one screen of a sliding-piece puzzle on an 11-row by 10-column grid. It loads a level map,
 * draws the board, the pieces and the status boxes, and turns key, touch and Back command input
 * into piece selection and slides. Input handlers only set shared fields such as mode, action,
 * state and the cursor cell. A game thread started by showNotify reads those fields about every 50
 * ms: it slides the selected piece one cell per tick until a wall value 10 or another piece stops
 * it, checks whether every target holds a matching piece, plays the sound for the current state
 * and calls repaint. paint then shows the board, the won dialog or the last-level dialog, chosen
 * by showBoard, levelComplete and won. loadLevel, called directly or through retryLevel with the
 * level number mapped through tileOrder, fills the piece and target lists and the occupancy grid
 * that moves, drawing and the win check all read.
 */
package mivevan;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * BoardCanvas is the "view" of the game - It renders the frames and receives
 * user interaction. It has public methods like keyPressed(), keyReleased() or -
 * if running on a Touch-enabled device - pointerPressed(), pointerReleased()
 * and pointerDragged().
 */
public final class BoardCanvas extends Canvas implements Runnable,
        CommandListener {

    /**
     * Maps a level number to the value passed to loadLevel, which then reads LevelData entry value
     * - 1. For level 1, tileOrder[1] is 4, so LevelData.load(3) is read. The array has 51 entries,
     * indices 0 to 50, so level numbers 1 to 50 all index inside it.
     */
    int[] tileOrder = new int[]{
        0, 4, 5, 6, 1, 2, 3, 11, 12, 13,
        7, 8, 9, 10, 17, 18, 19, 14, 15, 16,
        23, 24, 25, 20, 21, 22, 26, 27, 28, 32,
        33, 34, 29, 30, 31, 38, 39, 40, 35, 36,
        37, 41, 42, 43, 47, 48, 49, 50, 44, 45,
        46
    };
    LevelCard levelCard;
    private Command backCommand;

    private Thread gameThread;
    Display display;
    /**
     * selectorCol and selectorRow name the board cell of the piece in focus. state picks the
     * highlighted dialog button: 1 menu, 2 next or retry, 3 retry.
     */
    private Selector cursor;
    ImageHolder eyesImage;
    /**
     * The piece the run loop slides. selectUnderCursor points it at the piece under the cursor,
     * and loadLevel leaves it on the last movable piece it created.
     */
    private Piece currentPiece;
    TopPot midlet;
    private LevelData levelData;
    /**
     * Static, so one value is shared by every instance; retryLevel subtracts the current attempt's
     * moves from it.
     */
    private static int score = 0;
    private ImageHolder tilesImage, backgroundImage;
    private ImageHolder resetImage;
    private ImageHolder winBoardImage;
    private ImageHolder menuImage;
    private ImageHolder nextImage;
    private ImageHolder retryImage;
    private ImageHolder goodImage;
    private ImageHolder backImage;
    private ImageHolder levelComImage;
    private ImageHolder resetClickImage;
    private ImageHolder backClickImage;
    private ImageHolder boxImage;
    private int centreX;
    private int centreY;
    /**
     * 1-based number of the level in play. progress.bests is indexed with level - 1, while
     * tileOrder is indexed with level itself.
     */
    int level;
    /**
     * Moves made in this level. A slide adds one only if it has stepped at least one cell before
     * it is stopped, and loadLevel resets the count to 0.
     */
    private int moves;
    private int textSize;
    private int levelTextX;
    private int textFont;
    private int bestX;
    private int bestY;
    private int movesX;
    private int movesY;
    private int levelComX;
    private int levelComY;

    /**
     * Builds an ImageHolder for each resource path. The constructor runs this before its layout
     * math, because that math reads the widths and heights of the win board, next, retry and menu
     * images.
     */
    final void loadImages() {
        new ImageHolder("/menu_button.png");
        boxImage = new ImageHolder("/box.png");
        backgroundImage = new ImageHolder("/background-240X320.jpg");
        eyesImage = new ImageHolder("/eyes_ani.png");
        levelComImage = new ImageHolder("/lvl_com.png");
        tilesImage = new ImageHolder("/tiles.png");
        new ImageHolder("/select.png");
        resetImage = new ImageHolder("/reset.png");
        resetClickImage = new ImageHolder("/reset_click.png");
        backImage = new ImageHolder("/back.png");
        backClickImage = new ImageHolder("/back_click.png");
        winBoardImage = new ImageHolder("/win_board.jpg");
        goodImage = new ImageHolder("/good.png");
        nextImage = new ImageHolder("/next_b.png");
        new ImageHolder("/main_m_b.png");
        retryImage = new ImageHolder("/retry_b.png");
        menuImage = new ImageHolder("/menu_b.png");
    }
    /**
     * Screen phase read by run and paint: 0 right after a load or reset, changed to 2 by the next
     * paint; 1 when leaving for the menu; 2 while playing; 3 once the level is won. run plays
     * sound track 1, 2 or 3 by this value and stops sound for any other value.
     */
    private int state = 0;
    private int releaseX;
    private int releaseY;
    /**
     * Input mode that keyReleased branches on: -1 moves the cursor between pieces, -5 means a
     * piece is selected and waits for a direction, -15 means a slide is running and every key is
     * ignored, -10 means a dialog is showing.
     */
    private int mode;
    /**
     * Work for the run loop in state 2: 1 up, 2 down, 3 left and 4 right slide the selected piece.
     * 0, 6 and 8 move nothing, and 8 is set whenever a slide is stopped.
     */
    private int action = 0;

    /**
     * Sets fields, loads the images and then computes the layout that depends on image sizes. No
     * level is loaded here, so the piece and target lists stay empty until loadLevel runs.
     */
    public BoardCanvas(TopPot midlet) {
        level = 1;

        // Hit zones of the reset and back buttons reach 20 px past the edges of their images.
        touchMargin = 20;
        levelData = new LevelData();
        movablePieces = new Vector();
        targets = new Vector();
        levelCard = new LevelCard(this);

        paused = false;
        showBoard = true;
        state = 0;

        selecting = false;

        resetPressed = false;
        backPressed = false;

        this.midlet = midlet;

        buttonHeld = false;
        new GameView(midlet);

        moves = 0;
        pressX = 0;
        pressY = 0;
        textFont = 5;
        display = Display.getDisplay(midlet);
        setFullScreenMode(true);
        levelComplete = false;
        // Only touch devices get a Back command; commandAction turns it into a release of key -7,
        // the same as the back key.
        if (this.midlet.touchDevice) {
            backCommand = new Command("Back", Command.BACK, 1);
            System.out.println(" true-----house----------touch   " + this.midlet.touchDevice);
            addCommand(backCommand);
            setCommandListener(this);
        }

        mode = -1;
        won = 0;
        loadImages();

        // The board starts at x=0, y=24 with 24 px square cells, so 10 columns span 240 px and 11
        // rows end at y=288.
        originX = 0;
        bestX = 140;
        bestY = 6;
        movesX = 58;
        movesY = 6;
        textSize = 12;
        originY = 24;
        tileWidth = 24;
        tileHeight = 24;
        cursor = new Selector(originX, originY, this);
        levelTextX = 129;
        boxX = 18;
        boxY = 3;
        dialogX = 55;
        // The move-total dialog sits 10 px below the vertical centre of the screen.
        dialogY = (this.midlet.height / 2) + 10;
        dialogArc = 20;
        dialogArcH = 30;
        dialogW = 128;
        dialogH = 30;
        lineX1 = 40;
        lineY1 = 200;
        lineX2 = 200;
        lineY2 = 200;
        // Screen centre, used to centre the dialog art and the buttons.
        centreX = this.midlet.width / 2;
        centreY = this.midlet.height / 2;
        // Dialog art is centred on the screen. Buttons sit 70 px below centre: next is centred,
        // retry is 52 px right of centred and menu is 50 px left of it. For example, with a 240 px
        // wide screen and a 60 px wide next image, nextX is 120 - 30 = 90.
        winBoardX = centreX - winBoardImage.image.getWidth() / 2;
        winBoardY = centreY - winBoardImage.image.getHeight() / 2;
        boardX = winBoardX + 50;
        boardY = winBoardY + 23;
        nextX = centreX - nextImage.image.getWidth() / 2;
        nextY = (centreY - nextImage.image.getHeight() / 2) + 70;
        retryX = (centreX - retryImage.image.getWidth() / 2) + 52;
        retryY = (centreY - retryImage.image.getHeight() / 2) + 70;
        menuX = (centreX - menuImage.image.getWidth() / 2) - 50;
        menuY = (centreY - menuImage.image.getHeight() / 2) + 70;
        // The level-complete banner is placed relative to the board art, 27 px left of it and 25
        // px below it.
        levelComX = boardX - 27;
        levelComY = boardY + 25;
        TextRenderer.load();
        loadImages();
    }
    private boolean finished = false;

    /**
     * Rebuilds the board for one LevelData entry: the argument is a tileOrder value, and entry
     * argument - 1 is read. Move count, win flags, mode, action and cursor are reset first. Then
     * each map cell becomes a movable piece, a target, or a value kept as it is in occupancy. The
     * method is synchronized, and the run loop's win check also locks this object, so the check
     * never sees the lists half rebuilt.
     */
    final synchronized void loadLevel(int level) {


        levelMap = LevelData.load(level - 1);


        finished = false;
        levelComplete = false;
        moves = 0;
        state = 0;
        level--;

        won = 0;
        if (level == 49) {
            cursor.state = 1;
        }
        cursor.state = 2;
        // -1/-1 means no piece has been chosen yet, so the first movable piece found in the
        // row-by-row scan gets the cursor.
        cursor.selectorCol = -1;
        cursor.selectorRow = -1;
        action = 0;
        mode = -1;
        movablePieces.removeAllElements();
        targets.removeAllElements();
        for (int i = 0; i < 11; i++) {
            for (int j = 0; j < 10; j++) {
                // Values 1 to 4 and 9 become movable pieces. Their cells hold 0 in occupancy, so
                // drawBoard draws no board tile under them and isBlocked never stops on them.
                if (levelMap[i][j] > 0 && levelMap[i][j] <= 4 || levelMap[i][j] == 9) {

                    currentPiece = new Piece(this, levelMap[i][j], j, i);
                    movablePieces.addElement(currentPiece);
                    if (cursor.selectorCol == -1 && cursor.selectorRow == -1) {
                        cursor.selectorCol = currentPiece.column;
                        cursor.selectorRow = currentPiece.row;
                    }
                    occupancy[i][j] = 0;
                } else {
                    // Values 5 to 8 are kept as Piece objects in targets, for the win check in
                    // run.
                    if (levelMap[i][j] >= 5 && levelMap[i][j] <= 8) {
                        Piece currentPiece1 = new Piece(this, levelMap[i][j], j, i);
                        targets.addElement(currentPiece1);
                        occupancy[i][j] = 0;
                    }
                    // Targets and every other value, including 0 and the wall value 10, end up in
                    // occupancy exactly as read; drawBoard shows value v as tile v - 1.
                    occupancy[i][j] = levelMap[i][j];
                }
            }
        }

        // Moves the cursor from the first piece in row order to the next piece in column order, as
        // a right key would.
        moveSelection(-4);

    }
    private int pressX, pressY;

    /**
     * Moves the cursor to another movable piece and wraps around at the ends. -1 and -2 order
     * pieces row by row (key column + 10 * row) and step back or forward. -3 and -4 order them
     * column by column (key 11 * column + row) and step back or forward. The list is bubble-sorted
     * in place on each call, so the order of movablePieces changes. If no piece is at the cursor
     * cell, or the list is empty, the cursor stays put; any other code is ignored.
     */
    public final void moveSelection(int keyCode) {
        switch (keyCode) {
            case -1:
                System.out.println("Select up");
                for (int i = 0; i < movablePieces.size(); i++) {
                    for (int j = 0; j < movablePieces.size() - 1; j++) {
                        Piece currentPiece1 = (Piece) (movablePieces.elementAt(j));
                        Piece currentPiece2 = (Piece) (movablePieces.elementAt(j + 1));
                        // A piece at column 2, row 1 gets key 12 and one at column 5, row 0 gets
                        // key 5, so the second sorts first. Columns stay below 10, so every cell
                        // gets its own key.
                        int m1 = currentPiece1.column + 10 * currentPiece1.row;
                        int m2 = currentPiece2.column + 10 * currentPiece2.row;
                        if (m2 < m1) {
                            movablePieces.setElementAt(currentPiece2, j);
                            movablePieces.setElementAt(currentPiece1, j + 1);
                        }

                    }

                }
                // Key of the cursor cell. The index of the piece with this key gives the neighbour
                // to move to.
                int m = cursor.selectorCol + 10 * cursor.selectorRow;
                for (int i = 0; i < movablePieces.size(); i++) {
                    Piece currentPiece = (Piece) (movablePieces.elementAt(i));
                    int k = currentPiece.column + 10 * currentPiece.row;
                    if (k == m) {

                        // Steps to the previous piece in row order; from the first piece it wraps
                        // to the last.
                        int next = i - 1;
                        if (next < 0) {
                            next = movablePieces.size() - 1;
                        }
                        currentPiece = (Piece) (movablePieces.elementAt(next));
                        cursor.selectorCol = currentPiece.column;
                        cursor.selectorRow = currentPiece.row;
                        return;
                    }
                }
                break;
            case -2:
                for (int i = 0; i < movablePieces.size(); i++) {
                    for (int j = 0; j < movablePieces.size() - 1; j++) {
                        Piece currentPiece1 = (Piece) (movablePieces.elementAt(j));
                        Piece currentPiece2 = (Piece) (movablePieces.elementAt(j + 1));
                        int m1 = currentPiece1.column + 10 * currentPiece1.row;
                        int m2 = currentPiece2.column + 10 * currentPiece2.row;
                        if (m2 < m1) {
                            movablePieces.setElementAt(currentPiece2, j);
                            movablePieces.setElementAt(currentPiece1, j + 1);
                        }
                    }
                }

                int  m3 = cursor.selectorCol + 10 * cursor.selectorRow;
                for (int i = 0; i < movablePieces.size(); i++) {
                    Piece currentPiece = (Piece) (movablePieces.elementAt(i));
                    int k = currentPiece.column + 10 * currentPiece.row;
                    if (k == m3) {
                        // Steps to the next piece in row order; from the last piece it wraps to
                        // the first.
                        int next = i + 1;
                        if (next > movablePieces.size() - 1) {
                            next = 0;
                        }
                        currentPiece = (Piece) (movablePieces.elementAt(next));
                        cursor.selectorCol = currentPiece.column;
                        cursor.selectorRow = currentPiece.row;
                        return;
                    }
                }
                break;
            case -3:
                System.out.println("Select right");
                for (int i = 0; i < movablePieces.size(); i++) {
                    for (int j = 0; j < movablePieces.size() - 1; j++) {
                        Piece currentPiece1 = (Piece) (movablePieces.elementAt(j));
                        Piece currentPiece2 = (Piece) (movablePieces.elementAt(j + 1));
                        // Columns carry weight 11, one more than the largest row 10, so keys stay
                        // unique and the order runs down each column before moving right. Column
                        // 1, row 10 gives 21 and column 2, row 0 gives 22.
                        int m1 = 11 * currentPiece1.column + currentPiece1.row;
                        int m2 = 11 * currentPiece2.column + currentPiece2.row;
                        if (m2 < m1) {
                            movablePieces.setElementAt(currentPiece2, j);
                            movablePieces.setElementAt(currentPiece1, j + 1);
                        }
                    }
                }
                int  m4 = 11 * cursor.selectorCol + cursor.selectorRow;
                for (int i = 0; i < movablePieces.size(); i++) {
                    Piece currentPiece = (Piece) (movablePieces.elementAt(i));
                    int k = 11 * currentPiece.column + currentPiece.row;
                    if (k == m4) {
                        // Steps to the previous piece in column order, wrapping to the last.
                        int next = i - 1;
                        if (next < 0) {
                            next = movablePieces.size() - 1;
                        }
                        currentPiece = (Piece) (movablePieces.elementAt(next));
                        cursor.selectorCol = currentPiece.column;
                        cursor.selectorRow = currentPiece.row;
                        return;
                    }
                }
                break;
            case -4:
                for (int i = 0; i < movablePieces.size(); i++) {
                    for (int j = 0; j < movablePieces.size() - 1; j++) {
                        Piece currentPiece1 = (Piece) (movablePieces.elementAt(j));
                        Piece currentPiece2 = (Piece) (movablePieces.elementAt(j + 1));
                        int m1 = 11 * currentPiece1.column + currentPiece1.row;
                        int m2 = 11 * currentPiece2.column + currentPiece2.row;
                        if (m2 < m1) {
                            movablePieces.setElementAt(currentPiece2, j);
                            movablePieces.setElementAt(currentPiece1, j + 1);
                        }
                    }
                }


                int  m5 = 11 * cursor.selectorCol + cursor.selectorRow;
                for (int i = 0; i < movablePieces.size(); i++) {
                    Piece currentPiece = (Piece) (movablePieces.elementAt(i));
                    int k = 11 * currentPiece.column + currentPiece.row;
                    if (k == m5) {
                        // Steps to the next piece in column order, wrapping to the first.
                        int next = i + 1;
                        if (next > movablePieces.size() - 1) {
                            next = 0;
                        }
                        currentPiece = (Piece) (movablePieces.elementAt(next));
                        cursor.selectorCol = currentPiece.column;
                        cursor.selectorRow = currentPiece.row;
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Draws one frame: the background, then the board with its pieces, the last-level dialog or
     * the won dialog, then the move and best counters and, unless the won dialog is open, the
     * reset and back buttons. Drawing also changes game state: state 0 becomes 2, and each dialog
     * sets mode to -10 and calls saveBest on every frame it is drawn.
     */
    protected final void paint(Graphics g) {
        if (state == 0) {
            // A load or reset leaves state at 0, and this switches the run loop to play mode 2, so
            // no move runs before the new board has been drawn once.
            state = 2;
        }

        g.fillRect(0, 0, midlet.width, midlet.height);
        g.setColor(255, 255, 255);
        // The background is centred, so an image larger than the screen loses equal margins on
        // both sides.
        g.drawImage(backgroundImage.image, (this.midlet.width - backgroundImage.image.getWidth()) / 2, (this.midlet.height - backgroundImage.image.getHeight()) / 2, 0);
        if (showBoard) {
            drawBoard(g);
            for (int i = 0; i < movablePieces.size(); i++) {
                Piece currentPiece = (Piece) (movablePieces.elementAt(i));
                // tick counts the paints of this piece and drives the eye animation below.
                currentPiece.tick++;
                System.out.println(" frame  " + currentPiece.frame + currentPiece.type);
                // The body is drawn first with frame 0 of the piece's own sprite, then the current
                // eye frame on top. Both go to the piece's cell plus its offsetY.
                currentPiece.drawTile(g, currentPiece.sprite.image, tileWidth, tileHeight,
                        currentPiece.column * tileWidth,
                        currentPiece.row * tileHeight + currentPiece.offsetY, currentPiece.type, 0);
                // The eye animation advances every third paint and cycles through four frames
                if (currentPiece.tick % 3 == 0) {
                    currentPiece.frame++;
                    if (currentPiece.frame > 3) {
                        currentPiece.frame = 0;
                    }
                }
                currentPiece.drawTile(g, eyesImage.image, tileWidth, tileHeight,
                        currentPiece.column * tileWidth,
                        currentPiece.row * tileHeight + currentPiece.offsetY, currentPiece.type, currentPiece.frame);
            }


            // Keyboard devices draw the cursor in the current mode. Touch devices choose pieces by
            // tapping and draw no cursor during play.
            if (!midlet.touchDevice) {
                cursor.draw(g, mode);
            }
        } else if (levelComplete) {
            mode = -10;
            midlet.session.flag = 0;
            g.drawImage(levelComImage.image, levelComX, levelComY, 0);
            // Called on every frame of the dialog; repeated calls with the same move count leave
            // the stored best unchanged.
            saveBest();
            g.setColor(0, 113, 118);
            g.drawRoundRect(dialogX, dialogY, dialogW, dialogH, dialogArc, dialogArcH);
            g.drawLine(lineX1, lineY1 - 20, lineX2, lineY2 - 20);
            g.fillRoundRect(dialogX, dialogY, dialogW, dialogH, dialogArc, dialogArcH);
            TextRenderer.drawText(g, "Total Moves:- " + totalScore(), dialogX + (dialogW - TextRenderer.measureText("New Game", 12)) / 2 - 15, dialogY + (dialogH - 12) / 2, 0, 12, 3);
            g.drawImage(menuImage.image, menuX + 20, menuY - 5, 0);
            g.drawImage(retryImage.image, retryX - 20, retryY - 5, 0);

            // Highlights the chosen button on keyboard devices. On touch devices it does so only
            // while a pressed button is held.
            if (midlet.touchDevice == false || buttonHeld == true) {
                switch (cursor.state) {
                    case 1:
                        cursor.drawAt(g, menuX + 20, menuY - 5);
                        break;
                    case 2:
                        cursor.drawAt(g, retryX - 20, retryY - 5);
                        break;
                }
            }
        } else if (won == 1) {
            // Won dialog with three buttons, shown after the run loop sets won, menuOpen and
            // showBoard false.
            if (menuOpen == true) {
                g.drawImage(goodImage.image, boardX, boardY, 0);
                mode = -10;
                g.drawImage(menuImage.image, menuX, menuY, 0);
                saveBest();
                g.setColor(196, 68, 3);
                g.drawRoundRect(dialogX, dialogY, dialogW, dialogH, dialogArc, dialogArcH);
                g.drawLine(lineX1, lineY1 - 20, lineX2, lineY2 - 20);
                g.fillRoundRect(dialogX, dialogY, dialogW, dialogH, dialogArc, dialogArcH);

                g.setColor(0);
                TextRenderer.drawText(g, "Total Moves:- " + totalScore(), dialogX + (dialogW - TextRenderer.measureText("New Game", 12)) / 2 - 15, dialogY + (dialogH - 12) / 2, 0, 12, 3);
                g.drawImage(nextImage.image, nextX, nextY, 0);

                g.drawImage(retryImage.image, retryX, retryY, 0);

                // The highlight uses cursor.state: 1 menu, 2 next, 3 retry. Other values, such as
                // the 12 set after a touch release, draw no highlight.
                if (midlet.touchDevice == false || buttonHeld == true) {
                    switch (cursor.state) {
                        case 1:
                            cursor.drawAt(g, menuX, menuY);
                            break;
                        case 2:
                            cursor.drawAt(g, nextX, nextY);
                            break;
                        case 3:
                            cursor.drawAt(g, retryX, retryY);
                            break;
                    }
                }
            }
        }
        // Two counter boxes sit at the top, 105 px apart, and the level box is at the bottom edge.
        g.drawImage(boxImage.image, boxX, boxY, 0);
        g.drawImage(boxImage.image, boxX + 105, boxY, 0);
        g.drawImage(boxImage.image, boxX + 53, midlet.height - boxImage.image.getHeight(), 0);
        TextRenderer.drawText(g, "Level:- " + level, levelTextX + (20 - TextRenderer.measureText("New Game", 12)) / 2 - 15, (midlet.height - boxImage.image.getHeight()) + 3, 0, 12, textFont);
        String bestStr = "";
        // The best text is built only for levels 1 to 50, and bests is read at index level - 1.
        if (level <= LEVELS) {
            bestStr = bestStr + midlet.progress.bests[level - 1];
        }
        g.setColor(0);
        TextRenderer.drawText(g, " Moves:- " + moves, movesX + ((20) - TextRenderer.measureText("New Game", 12)) / 2, movesY, 0, textSize, textFont);

        // A stored best of 0 means the level has no best yet, and it is shown as 0.
        if (midlet.progress.bests[level - 1] == 0) {
            TextRenderer.drawText(g, " Best:- " + "0", bestX + ((20) - TextRenderer.measureText("best ", 12)) / 2, bestY, 0, textSize, textFont);
        } else {
            TextRenderer.drawText(g, " Best:- " + bestStr, bestX + ((20) - TextRenderer.measureText("best ", 12)) / 2, bestY, 0, textSize, textFont);


        }
        // Reset and back buttons are hidden while the won dialog is open. The pressed flags pick
        // the clicked image while a key or touch is held.
        if (menuOpen == false) {
            if (backPressed) {
                g.drawImage(backClickImage.image, midlet.width - backClickImage.image.getWidth(), midlet.height - backClickImage.image.getHeight(), 0);
            } else {
                g.drawImage(backImage.image, midlet.width - backImage.image.getWidth(), midlet.height - backImage.image.getHeight(), 0);
            }
            if (resetPressed) {
                g.drawImage(resetClickImage.image, 0, midlet.height - resetClickImage.image.getHeight(), 0);
            } else {
                g.drawImage(resetImage.image, 0, midlet.height - resetImage.image.getHeight(), 0);
            }
        }
    }

    /**
     * Both grids are indexed [row][col], 11 rows by 10 columns. occupancy holds the wall and
     * target values that drawBoard and isBlocked read.
     */
    private int[][] levelMap = new int[11][10];
    private int[][] occupancy = new int[11][10];
    private Vector movablePieces, targets;

    /**
     * Draws every cell from occupancy using the tile strip, where value v uses tile v - 1. A 0
     * cell asks for tile -1, which puts the strip one cell to the right, fully outside the clip,
     * so the background stays visible there.
     */
    private void drawBoard(Graphics g) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 11; j++) {
                drawTile(g, tilesImage.image, tileWidth, tileHeight, tileWidth * i, originY + tileHeight * j, occupancy[j][i] - 1, 0);
            }
        }
    }

    /**
     * Sets mode to -5 and leaves currentPiece on the piece at the cursor cell, if there is one.
     * Otherwise mode ends as -1 and currentPiece ends on the last piece in the list. With no
     * pieces, mode and currentPiece stay as they were.
     */
    private void selectUnderCursor() {

        for (int i = 0; i < movablePieces.size(); i++) {
            currentPiece = (Piece) (movablePieces.elementAt(i));
            if (cursor.selectorCol == currentPiece.column && cursor.selectorRow == currentPiece.row) {
                mode = -5;
                return;
            } else {
                mode = -1;
            }
        }


    }
    int originX, originY;
    private int boxX;
    private int boxY;
    private int winBoardX;
    private int winBoardY;
    private int boardX, boardY;
    private int nextX, nextY;
    private int retryX, retryY;
    private int menuX, menuY;
    private int dialogX;
    private int dialogY;
    private int dialogArc;
    private int dialogArcH;
    private int dialogW;
    private int dialogH;
    private int lineX1;
    private int lineY1;
    private int lineX2;
    private int lineY2;
    int tileWidth, tileHeight;

    /**
     * Restarts a level by its number: it shows the board, subtracts this attempt's moves from the
     * static score and loads tileOrder[level], which also resets moves to 0. The level field
     * itself is not changed.
     */
    private void retryLevel(int level) {

        showBoard = true;
        score = score - moves;
        loadLevel(tileOrder[level]);


    }

    /**
     * Reads occupancy as [row][col] with no bounds check, so col must stay 0..9 and row 0..10.
     * Only the value 10 blocks; 0, 1..8 and any other value are passable. Hitting a 10 cell during
     * a slide (action 1..4) ends it with action 8 and counts one move if the piece has moved.
     */
    private boolean isBlocked(int col, int row) {

        switch (occupancy[row][col]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return false;
            case 10:
                if (action == 1 || action == 2 || action == 3 || action == 4) {
                    if (moved == true) {
                        moves++;
                    }
                    action = 8;
                }
                return true;
        }

        return false;
    }
    private int touchMargin;
    private boolean running = false;

    /**
     * Only -7 (back) and -6 (reset) are handled on press, to draw those buttons as held; the real
     * work for them happens in keyReleased. Any other key does nothing until it is released.
     */
    public final void keyPressed(int keyCode) {

        switch (keyCode) {
            case -7:
                handleKey(keyCode);
                break;
            case -6:
                // state 2 means a level is in play.
                if (state == 2) {
                    resetPressed = true;
                }

                handleKey(keyCode);
                return;
        }
    }

    /**
     * Does nothing while midlet.locked is set. The code first goes through the KeyMapper for this
     * canvas, if there is one. FIRE, -5 or KEY_NUM5 set selecting. -7 and -6 raise the back or
     * reset pressed flag unless a dialog is up, and paint uses those flags to draw the clicked
     * image.
     */
    private void handleKey(int keyCode) {
        if (midlet.locked) {
            return;
        }
        KeyMapper mapper = KeyMapper.forCanvas(this);
        if (mapper != null) {
            keyCode = mapper.map(keyCode);
        }

        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case Canvas.FIRE:
                selecting = true;
                break;
        }
        switch (keyCode) {
            case -7:
                midlet.soundActive = false;
                if (!menuOpen && !levelComplete) {
                    backPressed = true;
                }
                return;
            case -6:
                if (!menuOpen && !levelComplete) {
                    resetPressed = true;
                }
                return;
            case -5:
            case KEY_NUM5:
                selecting = true;
                break;
        }
    }
    private boolean buttonHeld;

    /**
     * Main input handler, shared by keys, touch and the Back command through codes -1 up, -2 down,
     * -3 left, -4 right, -5 select, -6 reset and -7 back. It acts by mode. In mode -15 no branch
     * matches, so every key is ignored while a slide runs.
     */
    public final void keyReleased(int keyCode) {
        if (midlet.locked) {
            return;
        }

        KeyMapper mapper = KeyMapper.forCanvas(this);
        if (mapper != null) {
            keyCode = mapper.map(keyCode);
        }
        if (mode == -1) {
            // action 6 matches no case in the run loop's move switch, so nothing slides while the
            // cursor is being moved.
            action = 6;
            int gameAction = getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.FIRE:
                    selectUnderCursor();
                    break;
            }

            // The number keys 2, 4, 6 and 8 move the cursor like the arrow codes.
            switch (keyCode) {
                case -4:
                case KEY_NUM6:
                    moveSelection(-4);
                    break;

                case -3:
                case KEY_NUM4:
                    moveSelection(-3);
                    break;
                case -2:
                case KEY_NUM8:
                    moveSelection(-2);
                    break;
                case -1:
                case KEY_NUM2:
                    moveSelection(-1);
                    break;
                case -6:
                    System.out.println("reset");


                    break;
            }

            // -7 stops sound and calls switching(2). -6 reloads the current level unless the won
            // dialog is open, and KEY_NUM5 or -5 tries to select.
            switch (keyCode) {
                case -7:
                    midlet.sound_stop();
                    midlet.soundActive = false;
                    backPressed = false;
                    midlet.switching(2);

                    break;


                case -6:
                    resetPressed = false;
                    if (state != 3) {
                        // state 0 makes the next paint restart play in state 2.
                        state = 0;
                    }

                    if (!menuOpen && level <= LEVELS) {
                        state = 0;
                        retryLevel(level);
                    }
                    break;
                case -5:
                case KEY_NUM5:
                    // If a piece sits under the cursor, mode becomes -5 and the next direction
                    // starts a slide.
                    selectUnderCursor();
                    return;
            }
            return;
        } else if (mode == -5) {

            // Both the game action and the raw code are checked, so keys reported either way start
            // the same slide. moved is cleared so a slide that is blocked at once does not count
            // as a move.
            int gameAction = getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.UP:
                    moved = false;
                    action = 1;
                    mode = -15;

                    break;

                case Canvas.LEFT:
                    moved = false;
                    mode = -15;
                    action = 3;
                    break;

                case Canvas.RIGHT:
                    moved = false;
                    mode = -15;

                    action = 4;
                    break;
                case Canvas.DOWN:
                    moved = false;
                    mode = -15;

                    action = 2;
                    break;
                case Canvas.FIRE:
                    // FIRE drops the selection and returns to moving the cursor.
                    mode = -1;

                    break;
            }

            switch (keyCode) {
                case -7:
                    backPressed = false;
                    // state 1 makes the run loop play sound track 1 before switching(1) leaves the
                    // board.
                    state = 1;
                    midlet.switching(1);
                    break;

                case -5:
                case KEY_NUM5:
                    mode = -1;
                    return;
                case -4:
                case KEY_NUM6:
                    moved = false;
                    mode = -15;

                    action = 4;
                    return;
                case -3:
                case KEY_NUM4:
                    moved = false;
                    mode = -15;
                    action = 3;
                    return;
                case -2:
                case KEY_NUM8:
                    moved = false;
                    mode = -15;

                    action = 2;
                    return;
                case -1:
                case KEY_NUM2:
                    moved = false;
                    action = 1;
                    mode = -15;
                    return;
            }
            return;
        } else if (mode == -10) {
            int gameAction = getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.FIRE:
                    menuOpen = false;

                    // On the won dialog, 2 is Next: level goes up by one and tileOrder[level] is
                    // loaded. On the last-level dialog, 2 is Retry, so levelComplete leads to
                    // retryLevel instead.
                    if (cursor.state == 2) {
                        mode = -1;

                        showBoard = true;

                        if (levelComplete == true) {
                            mode = -1;

                            state = 1;
                            levelComplete = false;
                            retryLevel(level);
                        } else if (level <= LEVELS) {
                            System.out.println(state);
                            level++;
                            loadLevel(tileOrder[level]);
                        } else {
                            levelComplete = true;
                        }
                    } else if (cursor.state == 1) {
                        mode = -1;
                        if (levelComplete == true) {

                            showBoard = true;
                            cursor.state = 1;
                            levelComplete = false;
                            midlet.switching(1);
                        } else {
                            state = 1;
                            midlet.switching(1);
                        }
                    } else if (cursor.state == 3) {
                        mode = -1;

                        state = 0;

                        retryLevel(level);
                    }
                    break;
            }

            // Right moves the highlight 1, 2, 3 and back to 1, or 1, 2 and back to 1 on level 50,
            // where only two buttons show. On level 10 with state 3 it wraps to 1.
            switch (keyCode) {
                case -4:
                case KEY_NUM6:
                    if (cursor.state < 2 && level == LEVELS) {
                        cursor.state++;
                    } else if (cursor.state < 3 && level != LEVELS) {
                        cursor.state++;
                    } else {
                        System.out.println("level complete--------------------" + levelComplete);
                        cursor.state = 1;
                        return;
                    }
                    break;
                case -3:
                case KEY_NUM4:

                    // Left moves the highlight down and wraps from 1 to 2 on level 50, or to 3 on
                    // other levels.
                    if (cursor.state > 1) {
                        cursor.state--;
                    } else {
                        System.out.println("level complete--------------------" + levelComplete);
                        System.out.println("level complete------- level no-------------" + level);
                        if (level == LEVELS) {
                            cursor.state = 2;

                            return;
                        } else {
                            cursor.state = 3;
                        }
                    }
                    break;
            }
            switch (keyCode) {
                // -7 only clears the held look of the back button here.
                case -7:
                    backPressed = false;
                    break;
            }

        }
    }

    /**
     * Returns true when the step is blocked: another movable piece sits on the neighbouring cell
     * in direction dir (1 up, 2 down, 3 left, 4 right). It then ends the slide with action 8 and
     * counts one move only if the piece has already stepped during this slide.
     */
    private synchronized boolean isBlockedByPiece(final int col, final int row, final int dir) {
        /*
         * Check precondition that there is a Piece at the requested
         * location
         */
        int index = -1;
        for (int i = 0; i < movablePieces.size(); i++) {
            Piece currentPiece1 = (Piece) (movablePieces.elementAt(i));
            if (col == currentPiece1.column && row == currentPiece1.row) {
                index = i;
                break;
            }
        }

        // Check for block immediately in the direction of motion
        for (int i = 0; i < movablePieces.size(); i++) {
            Piece currentPiece1 = (Piece) (movablePieces.elementAt(i));
            if (i == index) continue; // Ignore itself
            // dir uses the action codes 1 to 4, so run passes action straight in.
            switch (dir) {
                case 1:
                if (col == currentPiece1.column && (row - 1) == currentPiece1.row) {
                    action = 8;
                    if (moved == true) {
                        moves++;
                    }
                    return true;
                }
                break;
                case 2:
                if (col == currentPiece1.column && (row + 1) == currentPiece1.row) {
                    if (moved == true) {
                        moves++;
                    }
                    action = 8;
                    return true;
                }
                break;
                case 3:
                if ((col - 1) == currentPiece1.column && row == currentPiece1.row) {
                    if (moved == true) {
                        moves++;
                    }
                    action = 8;
                    return true;
                }
                break;
                case 4:
                if ((col + 1) == currentPiece1.column && row == currentPiece1.row) {
                    if (moved == true) {
                        moves++;
                    }
                    action = 8;
                    return true;
                }
                break;
            }
        }
        return false;
    }
    /**
     * Number of levels; it also sizes totalScore's sum and bounds the level checks.
     */
    private final int LEVELS = 50;
    /**
     * Becomes 1 once every target holds a matching piece, and loadLevel resets it to 0. While it
     * is 1 the win check is skipped and pointer input drives the dialog buttons.
     */
    private int won;
    /**
     * Set when a press lands on a piece or a select key goes down. pointerReleased sends swipe
     * codes only while it is true.
     */
    private boolean selecting;
    private boolean resetPressed;
    private boolean backPressed;
    /**
     * True while the won dialog is open; it hides the reset and back buttons and blocks the reset
     * key.
     */
    private boolean menuOpen = false;
    boolean paused;
    boolean levelComplete;
    /**
     * Records whether the current slide has taken a step, so a stop counts as a move only after at
     * least one cell.
     */
    private boolean moved;

    /**
     * Game loop of the thread started by showNotify; it ends when gameThread no longer refers to
     * this thread. While running, each pass does one step for the current state, repaints and
     * waits up to 50 ms, so a slide moves about one cell per 50 ms plus drawing time. While not
     * running, it waits for showNotify. If paused is true when the thread starts, run returns at
     * once.
     */
    public final void run() {
        Thread thisThread = Thread.currentThread();
        if (paused == false) {
            while (thisThread == gameThread) {

                if (running) {
                    switch (state) {
                        case 1:
                            // soundMode 1 plays the track for this state, 0 stops sound, and any
                            // other value leaves sound as it is.
                            if (midlet.settings.soundMode != 0) {
                                if (midlet.settings.soundMode == 1) {
                                    midlet.soundActive = true;
                                    midlet.sound_play(1);
                                }
                            } else {
                                midlet.sound_stop();
                                midlet.soundActive = false;
                            }
                            break;
                        case 2:
                            switch (action) {
                                case 0:

                                    break;
                                case 1:
                                    // Each tick moves the selected piece at most one cell.
                                    // isBlocked runs first because it can stop the slide on a 10
                                    // cell; isBlockedByPiece then checks the other pieces. While
                                    // both allow it, the slide goes on next tick. When it stops,
                                    // mode returns to -1, so the piece must be selected again.
                                    if (!isBlocked(currentPiece.column, currentPiece.row - 1)) {
                                        if (!isBlockedByPiece(currentPiece.column, currentPiece.row, action)) {
                                            // moved records that this slide has taken at least one
                                            // step, which isBlockedByPiece needs to decide whether
                                            // the stop counts as a move.
                                            moved = true;
                                            currentPiece.row--;
                                            cursor.selectorCol = currentPiece.column;
                                            cursor.selectorRow = currentPiece.row;
                                        } else {
                                            mode = -1;
                                        }
                                    } else {
                                        mode = -1;
                                    }
                                    break;
                                case 2:
                                    if (!isBlocked(currentPiece.column, currentPiece.row + 1)) {
                                        if (!isBlockedByPiece(currentPiece.column, currentPiece.row, action)) {
                                            moved = true;
                                            currentPiece.row++;
                                            cursor.selectorCol = currentPiece.column;
                                            cursor.selectorRow = currentPiece.row;
                                        } else {
                                            mode = -1;
                                        }
                                    } else {
                                        mode = -1;
                                    }
                                    break;
                                case 3:
                                    if (!isBlocked(currentPiece.column - 1, currentPiece.row)) {
                                        if (!isBlockedByPiece(currentPiece.column, currentPiece.row, action)) {
                                            moved = true;
                                            currentPiece.column--;
                                            cursor.selectorCol = currentPiece.column;
                                            cursor.selectorRow = currentPiece.row;
                                        } else {
                                            mode = -1;
                                        }
                                    } else {
                                        mode = -1;
                                    }
                                    break;
                                case 4:
                                    if (!isBlocked(currentPiece.column + 1, currentPiece.row)) {
                                        if (!isBlockedByPiece(currentPiece.column, currentPiece.row, action)) {
                                            moved = true;
                                            currentPiece.column++;
                                            cursor.selectorCol = currentPiece.column;
                                            cursor.selectorRow = currentPiece.row;
                                        } else {
                                            mode = -1;
                                        }
                                    } else {
                                        mode = -1;
                                    }
                                    break;
                            }
                            // Counts pieces resting on a target of matching colour: a target's
                            // type is its piece's type plus 4, so a type 2 piece must stop on a
                            // type 6 target; a type 9 piece matches any target. mode == -1
                            // requires the slide to have ended, so a piece passing over a target
                            // does not count.
                            synchronized (this) {
                                if (won == 0) {
                                    int done = 0;
                                    for (int i = 0; i < movablePieces.size(); i++) {
                                        Piece currentPiece = (Piece) (movablePieces.elementAt(i));
                                        for (int k = 0; k < targets.size(); k++) {
                                            Piece currentPiece1 = (Piece) (targets.elementAt(k));
                                            if ((currentPiece.column == currentPiece1.column && currentPiece.row == currentPiece1.row) && (currentPiece.type == currentPiece1.type - 4 || currentPiece.type == 9) && mode == -1) {
                                                done++;
                                            }
                                        }

                                    }
                                    // done counts matching piece-and-target pairs, and reaching
                                    // targets.size() ends the level; a level with no targets
                                    // counts as won at the first check. A win hides the board,
                                    // opens the won dialog, sets state to 3, and saves progress if
                                    // this level is higher than progress.unlocked.
                                    if (done == targets.size()) {
                                        won = 1;

                                        showBoard = false;
                                        menuOpen = true;
                                        finished = true;
                                        System.out.println("is game=---------------" + finished);
                                        state = 3;

                                        if (midlet.progress.unlocked < level) {
                                            midlet.progress.unlocked = level;
                                            midlet.progress.save();
                                        }
                                    }
                                }
                            }
                            // On level 50 this runs on every tick of play, not only after a win,
                            // and it selects the two-button last-level dialog that paint shows
                            // once the board is hidden.
                            if (level == LEVELS) {
                                cursor.state = 1;

                                levelComplete = true;
                            }
                            if (midlet.settings.soundMode != 0) {
                                // state is checked again because a win in this tick has already
                                // moved it to 3, which has its own track.
                                if (midlet.settings.soundMode == 1 && state == 2) {
                                    midlet.soundActive = true;
                                    midlet.sound_play(2);
                                }
                            } else {
                                midlet.sound_stop();
                                midlet.soundActive = false;
                            }
                            break;
                        case 3:
                            if (midlet.settings.soundMode != 0) {
                                if (midlet.settings.soundMode == 1) {
                                    midlet.soundActive = true;
                                    midlet.sound_play(3);
                                }
                            } else {
                                midlet.sound_stop();
                                midlet.soundActive = false;
                            }
                            break;
                        default:
                            midlet.sound_stop();
                            midlet.soundActive = false;
                            break;
                    }
                    repaint();

                    // wait under the lock releases the monitor, so the synchronized loadLevel and
                    // isBlockedByPiece can run during the pause, and a notify from showNotify ends
                    // the pause early.
                    try {
                        synchronized (this) {
                            wait(50);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        synchronized (this) {
                            // wait(0) has no timeout; only the notify() in showNotify wakes the
                            // parked loop. running is read again under the lock, so a showNotify
                            // that came after the check above is not missed.
                            if (!running) {
                                wait(0);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }

        }

    }

    /**
     * Draw a tile using a buffer from an Image object cut by a clipping region.
     * This method is used to draw a part of a horizontal strip of tiles at a
     * given position.
     */
    private void drawTile(Graphics g, Image image, int width, int height, int pxlX, int pxlY, int tileNumber, int rotation) {
        try {
            g.setClip(pxlX, pxlY, width, height);
            // Shifting the strip left by tileNumber widths puts that tile under the clip: tile 3
            // of 24 px tiles at x=48 draws the strip at x=-24.
            g.drawImage(image, pxlX - tileNumber * width, pxlY, 0);
            // The clip is reset to the full screen so later drawing is not confined to this cell.
            g.setClip(0, 0, midlet.width, midlet.height);
        } catch (Exception ex) {
        }
    }

    /**
     * Resume the game: mark the game loop as running, start its thread on the
     * first call and wake it up.
     */
    public final void showNotify() {

        if (paused == true) {
            paused = false;
        }
        running = true;
        // The thread is created only once; later calls just wake the parked loop through the
        // notify below.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }

        synchronized (this) {
            notify();
        }
    }

    /**
     * Keeps the lowest move count per level in progress.bests[level - 1], where 0 means none yet.
     * It only changes the array and does not call progress.save.
     */
    private void saveBest() {
        if (midlet.progress.bests[level - 1] == 0 || moves < midlet.progress.bests[level - 1]) {
            midlet.progress.bests[level - 1] = moves;
        }
    }

    /**
     * Sums the stored bests of all 50 levels; levels with no best add 0.
     */
    private int totalScore() {
        int total = 0;
        for (int i = 0; i < LEVELS; i++) {
            total += midlet.progress.bests[i];
        }
        return total;
    }

    /**
     * The game loop parks at its next turn because running is false, and sound stops. showNotify
     * clears paused and resumes the loop.
     */
    public final void hideNotify() {
        paused = true;
        running = false;
        midlet.sound_stop();
    }
    /**
     * True while the board and pieces are drawn. A win sets it false so paint shows a dialog
     * instead.
     */
    boolean showBoard;

    /**
     * While the level is unfinished, a drag point inside the reset zone clears the reset highlight
     * and one inside the back zone clears the back highlight; drags anywhere else change nothing.
     */
    public final void pointerDragged(int x, int y) {
        if (midlet.locked) {
            return;
        }

        if (!finished) {
            // The reset zone is the bottom-left corner: the image size plus touchMargin on the
            // inner sides. The back zone mirrors it at the bottom-right.
            if ((x) >= 0 && x <= resetImage.image.getWidth() + touchMargin
                    && y >= midlet.height - resetImage.image.getHeight() - touchMargin
                    && y <= midlet.height) {
                resetPressed = false;
                System.out.println("reset");

            } else if ((x) >= midlet.width - (backImage.image.getWidth() + touchMargin)
                    && x <= midlet.width
                    && y >= midlet.height - backImage.image.getHeight() - touchMargin
                    && y <= midlet.height) {
                backPressed = false;
                System.out.println("reset 222");


            }

        }
    }

    /**
     * pressX/pressY keep the press point and releaseX/releaseY the release point;
     * pointerReleased compares them to detect swipes.
     */
    public final void pointerPressed(int x, int y) {
        if (midlet.locked) {
            return;
        }

        pressX = x;
        pressY = y;
        // Cleared on every press, so a swipe on release acts only if this press lands on a piece.
        selecting = false;
        // finished stays false until the level is won, so the reset and back zones work only
        // during play.
        if (!finished) {


            if ((pressX) >= 0 && pressX <= resetImage.image.getWidth() + touchMargin
                    && pressY >= midlet.height - resetImage.image.getHeight() - touchMargin
                    && pressY <= midlet.height) {
                resetPressed = true;
                System.out.println("reset");
            } else if ((pressX) >= midlet.width - (backImage.image.getWidth() + touchMargin)
                    && pressX <= midlet.width
                    && pressY >= midlet.height - backImage.image.getHeight() - touchMargin
                    && pressY <= midlet.height) {
                backPressed = true;
                System.out.println("reset 222");

            }

        }
        // On the won dialog, a press on a button highlights it through cursor.state, and
        // buttonHeld lets paint draw that highlight on touch devices.
        if (won == 1) {
            if (pressX >= menuX && pressX <= (menuX + menuImage.image.getWidth()) && pressY >= menuY && pressY <= (menuY + menuImage.image.getHeight())) {


                cursor.state = 1;
                buttonHeld = true;
            } else if (pressX >= nextX && pressX <= (nextX + nextImage.image.getWidth())
                    && pressY >= nextY && pressY <= (nextY + nextImage.image.getHeight())) {

                cursor.state = 2;
                buttonHeld = true;
                System.out.println("reset 4444");
            } else if (pressX >= retryX && pressX <= (retryX + retryImage.image.getWidth())
                    && pressY >= retryY && pressY <= (retryY + retryImage.image.getHeight())) {

                cursor.state = 3;
                buttonHeld = true;
            }
        } else {
            int checkX = pressX;
            int checkY = pressY;
            /*
             * Update Cursor position if any Piece at (checkX, checkY) is
             * available
             */
            System.out.println(" isSelect called");
            selecting = false;
            for (int i = 0; i < movablePieces.size(); i++) {
                Piece currentPiece1 = (Piece) (movablePieces.elementAt(i));
                // Pixel to cell: a press at (60, 90) gives column 60/24 = 2 and row (90-24)/24 =
                // 2. Integer division truncates toward zero, so presses at y from 1 to 23, above
                // the board, also give row 0.
                int col = checkX / tileWidth;
                int row = (checkY - originY) / tileHeight;
                if (currentPiece1.column == col && currentPiece1.row == row) {
                    cursor.selectorCol = currentPiece1.column;
                    cursor.selectorRow = currentPiece1.row;
                    selecting = true;
                    // In mode -1 this selects the tapped piece and switches to mode -5, so the
                    // release can turn a swipe into a direction.
                    keyReleased(-5);
                    return;
                }
            }

        }
    }

    /**
     * Finishes a touch: the reset and back zones act on release, dialog buttons act on release,
     * and otherwise the press and release points are compared to send a direction or select code
     * through keyReleased.
     */
    public final void pointerReleased(int x, int y) {
        if (midlet.locked) {
            return;
        }

        releaseX = x;
        releaseY = y;
        if (!finished) {
            if (releaseX >= 0 && releaseX <= resetImage.image.getWidth() + touchMargin
                    && releaseY >= midlet.height - resetImage.image.getHeight() - touchMargin
                    && releaseY <= midlet.height) {
                resetPressed = false;
                // Releasing on the reset zone reloads the current level.
                retryLevel(level);
                System.out.println("reset ne called");
            } else if (releaseX >= midlet.width - (backImage.image.getWidth() + touchMargin)
                    && releaseX <= midlet.width
                    && releaseY >= midlet.height - backImage.image.getHeight() - touchMargin
                    && releaseY <= midlet.height) {
                backPressed = false;
                // Releasing on the back zone leaves through switching(2), as the back key does.
                midlet.switching(2);
                System.out.println("back new called");
            }
        }
        if (won == 1) {

            if (releaseX >= menuX && releaseX <= (menuX + menuImage.image.getWidth())
                    && releaseY >= menuY && releaseY <= (menuY + menuImage.image.getHeight())) {
                // Runs keyReleased(-5) in dialog mode -10 with the cursor.state set on press.
                // Setting 12 afterwards matches no button case in paint, so no highlight is left
                // behind.
                keyReleased(-5);
                cursor.state = 12;
            } else if (releaseX >= nextX && releaseX <= (nextX + nextImage.image.getWidth()) && releaseY >= nextY && releaseY <= (nextY + nextImage.image.getHeight())) {
                keyReleased(-5);
                cursor.state = 12;
            } else if (releaseX >= retryX && releaseX <= (retryX + retryImage.image.getWidth()) && releaseY >= retryY && releaseY <= (retryY + retryImage.image.getHeight())) {
                keyReleased(-5);
                cursor.state = 12;
            }
        }

        // The swipe direction comes from the larger of the horizontal and vertical displacement,
        // which must exceed one tile width (24 px), also vertically. pressX < releaseX means the
        // finger moved right, so a press at x=30 released at x=70 sends -4. Shorter or equal drags
        // send select. Nothing happens unless a piece was tapped on press.
        if (Math.abs(pressX - releaseX) > Math.abs(pressY - releaseY)) {
            if (pressX < releaseX && Math.abs(pressX - releaseX) > tileWidth) {
                if (selecting) {
                    keyReleased(-4);
                    return;
                }
            } else if (pressX > releaseX && Math.abs(pressX - releaseX) > tileWidth) {
                if (selecting) {
                    keyReleased(-3);
                    return;
                }
            } else {
                if (selecting) {
                    keyReleased(-5);
                    return;
                }
            }
        } else if (Math.abs(pressX - releaseX) < Math.abs(pressY - releaseY)) {
            if (pressY < releaseY && Math.abs(pressY - releaseY) > tileWidth) {
                if (selecting) {
                    keyReleased(-2);
                    return;
                }
            } else if (pressY > releaseY && Math.abs(pressY - releaseY) > tileWidth) {
                if (selecting) {
                    keyReleased(-1);
                    return;
                }
            } else {
                if (selecting) {
                    keyReleased(-5);
                    return;
                }
            }
        } else {
            System.out.println(" else reset release");
            if (selecting) {
                keyReleased(-5);
            }
        }
    }

    /**
     * The Back command acts as a release of key -7, so touch devices leave the board the same way
     * the back key does.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {

            keyReleased(-7);

        }
    }
}
