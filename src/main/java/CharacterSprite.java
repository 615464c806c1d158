/*
 * Moves a character on a tile map whose fall side is set by PuzzleScreen.facing (0 to 3), once per
 * frame through update(). Each frame it walks, follows a stepped jump path or falls, then backs
 * the character out of map overlap pixel by pixel and scrolls TileMap's view by the same amount.
 * bodySprite, hitSprite and shadowSprite always move together: bodySprite is animated, hitSprite
 * is tested for walls, and shadowSprite, one pixel toward the fall side, decides whether the
 * character stands on ground. setState takes the animation row from the frame table for the
 * current facing and decides whether it loops or plays once. tick() advances frames and the idle
 * and jump-window timers by GameView.frameTime, and the remaining methods report a nearby sprite
 * and the map cells around the character.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CharacterSprite {
    public Sprite bodySprite = null;
    /**
     * Centred inside bodySprite by setPosition; the wall back-off in update, getCenterCell and
     * getCellsAhead all measure from this sprite.
     */
    public Sprite hitSprite = null;
    public Sprite shadowSprite = null;
    /**
     * alerted and alertTimer debounce checkNearby: its answer flips only after 400 ms of frame
     * time spent continuously on the other side of the 60 px test.
     */
    private boolean alerted = false;
    private int alertTimer;
    /**
     * Jump side (3 or 4) kept after a jump path ends or chosen when a fall starts; the next
     * grounded frame turns 4 into state 9 and 3 into state 10 and resets it to -1.
     */
    public int lastDirection;
    /**
     * -1 when no jump path runs; 3 or 4 during a jump path, and 2 also counts as jumping but gets
     * no sideways step.
     */
    public int direction;
    /**
     * Sideways pixels per jump step, so an unobstructed 13-step jump covers 39 px along the
     * ground.
     */
    public byte stepSize = 3;
    // vertical offset applied on each step of a jump
    public byte[] stepPath = new byte[]{-18, -14, -12, -6, -4, -2, 0, 2, 4, 6, 12, 14, 18};
    /**
     * Position in stepPath, reset to 0 when a jump starts; the offsets add up to 0 (-56 then +56),
     * so an unobstructed jump ends at its starting height.
     */
    public int stepIndex;
    /**
     * Last command stored by a grounded frame; command 2 jumps toward the last walk (0 gives
     * direction 3, 1 gives 4), and a fall with no lastDirection takes 4 from a 1 and 3 from
     * anything else.
     */
    public int lastCommand;
    /**
     * Pixels moved toward the fall side on each falling frame.
     */
    public int fallSpeed = 6;
    /**
     * Set when the vertical back-off ends with hitSprite still overlapping the map; the next frame
     * then pushes 5 px away from the fall side.
     */
    public boolean blocked = false;
    /**
     * Jumps started in the current 6-second window; a jump requested at 5 starts state 6 instead.
     */
    public int jumpCount;
    /**
     * 1 for play-once animations, where tick stops on the last frame and sets animationDone; -1
     * for looping ones.
     */
    public int moveState = -1;
    public boolean animationDone = false;
    /**
     * Row index into the frame tables; update uses 0 with no command, 1 and 2 for walking, 3 and 4
     * for jump starts, 5 and 14 while falling, 9 and 10 on landing, and once the state is 18
     * setState never changes it.
     */
    public int state;

    /**
     * One row per state, holding bodySprite frame indices for facing 0; the other tables give the
     * same states for the other facings. This table has 19 rows and the other three have 17.
     */
    public static final int[][] framesMode0 = new int[][]{new int[]{0, 0, 1, 1}, new int[]{8, 9, 10, 11}, new int[]{4, 5, 6, 7}, new int[]{15, 15, 14}, new int[]{12, 12, 13}, new int[]{13, 19}, new int[]{24, 24, 24, 25, 25, 25, 24, 24, 24, 25, 25, 25, 24, 24, 24, 25, 25, 25}, new int[]{20, 20, 21, 21}, new int[]{32, 32, 33, 33, 34, 34, 35}, new int[]{12}, new int[]{15}, new int[]{29, 29, 30, 30, 30, 30}, new int[]{29, 29, 30, 30, 30, 32, 33, 33, 34, 34, 35, 31, 35, 35}, new int[]{22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 0}, new int[]{14, 18}, new int[]{35, 35}, new int[]{2, 2, 3, 3}, new int[]{16, 16, 17, 17, 17, 17, 17, 17, 17}, new int[]{0, 1}};
    public static final int[][] framesMode2 = new int[][]{new int[]{27, 27, 18, 18}, new int[]{29, 20, 11, 2}, new int[]{28, 19, 10, 1}, new int[]{3, 3, 12}, new int[]{30, 30, 21}, new int[]{21}, new int[]{33, 33, 33, 24, 24, 24, 33, 33, 33, 24, 24, 24, 33, 33, 33, 24, 24, 24}, new int[]{32, 32, 28, 28}, new int[]{35, 35, 26, 26, 17, 17, 8}, new int[]{30}, new int[]{3}, new int[]{25, 25, 16}, new int[]{25, 25, 16, 16, 16, 35, 26, 26, 17, 17, 8}, new int[]{14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 27}, new int[]{12}, new int[]{8, 8}, new int[]{9, 9, 0, 0}};
    public static final int[][] framesMode3 = new int[][]{new int[]{8, 8, 17, 17}, new int[]{6, 15, 24, 33}, new int[]{7, 16, 25, 34}, new int[]{32, 32, 23}, new int[]{5, 5, 14}, new int[]{14}, new int[]{2, 2, 2, 11, 11, 11, 2, 2, 2, 11, 11, 11, 2, 2, 2, 11, 11, 11}, new int[]{3, 3, 12, 12}, new int[]{0, 0, 9, 9, 18, 18, 27}, new int[]{5}, new int[]{32}, new int[]{10, 10, 19}, new int[]{10, 10, 19, 19, 19, 0, 9, 9, 18, 18, 27}, new int[]{21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 8}, new int[]{23}, new int[]{27, 27}, new int[]{26, 26, 35, 35}};
    public static final int[][] framesMode1 = new int[][]{new int[]{35, 35, 34, 34}, new int[]{27, 26, 25, 24}, new int[]{31, 30, 29, 28}, new int[]{20, 20, 21}, new int[]{23, 23, 22}, new int[]{22}, new int[]{11, 11, 11, 10, 10, 10, 11, 11, 11, 10, 10, 10, 11, 11, 11, 10, 10, 10}, new int[]{15, 15, 14, 14}, new int[]{3, 3, 2, 2, 1, 1, 0}, new int[]{23}, new int[]{20}, new int[]{6, 6, 5}, new int[]{6, 6, 5, 5, 5, 3, 2, 2, 1, 1, 0}, new int[]{13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 35}, new int[]{21}, new int[2], new int[]{32, 32, 33, 33}};
    private int frameTimer;
    /**
     * Milliseconds of frame time per animation frame; setState puts it back to 120 for every state
     * except 0 and 7.
     */
    private int frameDelay = 120;
    /**
     * Time spent in state 0; once it reaches 4000 ms, tick picks state 13 or 7 at random.
     */
    private int idleTimer;
    private int stateTimer;
    private Random random = new Random();
    /**
     * Popup lines, one of two sets chosen at random in the constructor and shown only in state 13.
     */
    private Vector messages = new Vector();
    /**
     * Toggled every time state 13 is entered.
     */
    public boolean facingFlipped;

    /**
     * Loads the three sprite images and picks the message set; the sprites stay at the Sprite
     * default position until setPosition is called.
     */
    public CharacterSprite() {
        Image image = GameView.loadImage("char1");
        this.bodySprite = new Sprite(image, 20, 24);
        Image frameImage = GameView.loadImage("playerFrame");
        this.hitSprite = new Sprite(frameImage, frameImage.getWidth(), frameImage.getHeight());
        frameImage = GameView.loadImage("playerFrame1");
        this.shadowSprite = new Sprite(frameImage, frameImage.getWidth(), frameImage.getHeight());
        if (this.random.nextInt(2) == 0) {
            this.messages.addElement("hey!");
            this.messages.addElement("What r u waiting for?");
            this.messages.addElement("Christmas?");
        } else {
            this.messages.addElement("YO!");
            this.messages.addElement("Lets GO!");
        }
        this.facingFlipped = false;
    }

    /**
     * Draws the message popup at (i, i2) only while the state is 13, and drawMessages adds the
     * further condition that facing is 0.
     */
    public final void paint(int i, int i2) {
        if (this.state == 13) {
            drawMessages(i, i2);
        }
    }

    private void drawMessages(int i, int i2) {
        if (PuzzleScreen.facing == 0) {
            HudPainter.drawMenuPopup(this.messages, i, i2, Graphics.LEFT);
        }
    }

    /**
     * Both distances use the sprites' top-left corners. Example with 50 ms frames: starting
     * unalerted with the timer at 0, eight calls in range bring the timer to 400 and the ninth
     * sets alerted. A call on the side matching the current answer resets the timer, so the 400 ms
     * must be uninterrupted.
     */
    public final boolean checkNearby(Sprite sprite) {
        int abs = Math.abs(sprite.getX() - this.bodySprite.getX());
        int abs2 = Math.abs(sprite.getY() - this.bodySprite.getY());
        if (abs >= 60 || abs2 >= 60) {
            if (!this.alerted) {
                this.alertTimer = 0;
            } else if (this.alertTimer < 400) {
                this.alertTimer = (int) (this.alertTimer + GameView.frameTime);
            } else {
                this.alertTimer = 0;
                this.alerted = false;
            }
        } else if (this.alerted) {
            this.alertTimer = 0;
        } else if (this.alertTimer < 400) {
            this.alertTimer = (int) (this.alertTimer + GameView.frameTime);
        } else {
            this.alertTimer = 0;
            this.alerted = true;
        }
        return this.alerted;
    }

    /**
     * A request refused by any guard below is dropped, not queued.
     */
    public final void setState(int i) {
        if (this.state != i && this.state != 18) {
            // Play-once states 11, 8 and 12 cannot be interrupted before their last frame.
            if (!this.animationDone && (this.state == 11 || this.state == 8 || this.state == 12)) {
                return;
            }
            // State 0 cannot interrupt any play-once animation that has not finished.
            if (i == 0 && !this.animationDone && this.moveState == 1) {
                return;
            }
            // Leaving state 6 is allowed only after its animation ends, and it clears the jump
            // count and its 6-second window.
            if (i != 6 && this.state == 6) {
                if (this.animationDone) {
                    this.jumpCount = 0;
                    this.stateTimer = 0;
                } else {
                    return;
                }
            }
            // Any state other than 0 or 7 restarts the idle wait, so the 4000 ms count in tick
            // begins again after activity.
            if (!(i == 0 || i == 7)) {
                this.idleTimer = 0;
                this.frameDelay = 120;
            }
            // State 0 never replaces 7, 11, 8 or 12, even once their animation has finished;
            // another state has to come first.
            if (i == 0 && (this.state == 7 || this.state == 11 || this.state == 8 || this.state == 12)) {
                return;
            }
            // these states play their animation once instead of looping
            if (i != 17 && i != 15 && i != 10 && i != 9 && i != 13 && i != 6 && i != 11 && i != 8 && i != 12 && i != 3 && i != 4) {
                this.moveState = -1;
            } else {
                this.moveState = 1;
                this.animationDone = false;
            }
            this.state = i;
            if (this.state == 13) {
                this.facingFlipped = !this.facingFlipped;
            }
            // Any facing other than 0, 1 or 2 uses framesMode3; setFrameSequence also restarts the
            // animation at its first frame.
            if (PuzzleScreen.facing == 0) {
                this.bodySprite.setFrameSequence(framesMode0[i]);
            } else if (PuzzleScreen.facing == 1) {
                this.bodySprite.setFrameSequence(framesMode1[i]);
            } else if (PuzzleScreen.facing == 2) {
                this.bodySprite.setFrameSequence(framesMode2[i]);
            } else {
                this.bodySprite.setFrameSequence(framesMode3[i]);
            }
        }
    }

    /**
     * Keeps the three sprites' offsets from setPosition unchanged; TileMap's view is shifted
     * separately by update.
     */
    public final void moveBy(int dx, int dy) {
        this.bodySprite.move(dx, dy);
        this.hitSprite.move(dx, dy);
        this.shadowSprite.move(dx, dy);
    }

    /**
     * bodySprite gets a rebuilt, transformed copy of char1, while hitSprite and shadowSprite only
     * receive the transform.
     */
    public final void setFlip(int transform) {
        Image source = GameView.loadImage("char1");
        Image image = Image.createImage(source, 0, 0, source.getWidth(), source.getHeight(), transform);
        // The 90 and 270 degree rotations swap the frame size to 24x20.
        if (transform == Sprite.TRANS_ROT90) {
            this.bodySprite.setImage(image, 24, 20);
        } else if (transform == Sprite.TRANS_ROT180 || transform != Sprite.TRANS_ROT270) {
            this.bodySprite.setImage(image, 20, 24);
            setState(15);
        } else {
            this.bodySprite.setImage(image, 24, 20);
        }
        this.hitSprite.setTransform(transform);
        this.shadowSprite.setTransform(transform);
    }

    /**
     * hitSprite is offset by half the size difference on each axis, which centres it in
     * bodySprite. moveBy keeps all offsets, so after PuzzleScreen.facing changes only this method
     * re-places shadowSprite.
     */
    public final void setPosition(int x, int y) {
        this.bodySprite.setPosition(x, y);
        this.hitSprite.setPosition(x + (this.bodySprite.getWidth() - this.hitSprite.getWidth()) / 2, y + (this.bodySprite.getHeight() - this.hitSprite.getHeight()) / 2);
        // The shadow sits one pixel past hitSprite, toward the side update() moves the body when
        // the shadow touches nothing. Its collision is what isOnGround reports.
        if (PuzzleScreen.facing == 0) {
            this.shadowSprite.setPosition(this.hitSprite.getX(), this.hitSprite.getY() + 1);
        } else if (PuzzleScreen.facing == 1) {
            // In facings 1 and 3 the shadow's far edge lines up with hitSprite's before the
            // one-pixel shift, so a shadow larger than hitSprite extends toward the fall side in
            // every facing.
            this.shadowSprite.setPosition(this.hitSprite.getX(), (this.hitSprite.getY() - (this.shadowSprite.getHeight() - this.hitSprite.getHeight())) - 1);
        } else if (PuzzleScreen.facing == 3) {
            this.shadowSprite.setPosition((this.hitSprite.getX() - (this.shadowSprite.getWidth() - this.hitSprite.getWidth())) - 1, this.hitSprite.getY());
        } else {
            this.shadowSprite.setPosition(this.hitSprite.getX() + 1, this.hitSprite.getY());
        }
        TileMap.updateView(this);
    }

    /**
     * Called by update. With 50 ms frames and the 120 ms delay, frameTimer reads 0, 50, 100 and
     * 150 on successive calls, and the fourth call changes the frame and resets the timer.
     */
    public final void tick() {
        if (this.frameTimer < this.frameDelay) {
            this.frameTimer = (int) (this.frameTimer + GameView.frameTime);
        } else if (this.moveState == 1) {
            // A play-once sequence stays on its last frame instead of wrapping and reports this
            // through animationDone, which setState's guards and update wait on.
            if (this.bodySprite.getFrame() != this.bodySprite.getFrameSequenceLength() - 1) {
                this.bodySprite.nextFrame();
            } else {
                this.animationDone = true;
            }
            this.frameTimer = 0;
        } else {
            this.frameTimer = 0;
            // Looping sequences wrap to their first frame after the last one.
            this.bodySprite.nextFrame();
        }
        if (this.state == 0) {
            if (this.idleTimer < 4000) {
                this.idleTimer = (int) (this.idleTimer + GameView.frameTime);
            } else if (this.random.nextInt(2) == 0) {
                setState(13);
            } else {
                setState(7);
            }
        }
        // Every 6000 ms the jump count is cleared, but only while it is below 5. At 5 it stays
        // until state 6 finishes.
        if (this.stateTimer < 6000) {
            this.stateTimer = (int) (this.stateTimer + GameView.frameTime);
        } else if (this.jumpCount < 5) {
            this.jumpCount = 0;
            this.stateTimer = 0;
        } else {
            this.stateTimer = 0;
        }
    }

    /**
     * Runs one frame for command i: -1 none, 0 and 1 walk, 2 jump toward the last walk, 3 and 4
     * jump. Exactly one of the jump, fall and ground branches sets dx and dy, because isFalling is
     * the case where neither of the others holds. The move is then applied axis by axis with
     * collision back-off, and TileMap's view follows. Any exception skips the rest of the frame,
     * including tick.
     */
    public final void update(int i) {
        try {
            GameView.setInputEnabled(true);
            // While state 6 plays the character stays put and direction is cleared, so any jump in
            // progress is abandoned.
            if (this.state == 6 && !this.animationDone) {
                tick();
                this.direction = -1;
                return;
            }
            int dx = 0;
            int dy = 0;
            if (isJumping()) {
                int dir = this.direction;
                // Nothing moves until the jump-start animation has reached its last frame.
                if (!this.animationDone) {
                    tick();
                    return;
                }
                this.direction = dir;
                byte step = this.stepSize;
                byte offset = this.stepPath[this.stepIndex];
                this.stepIndex++;
                // Each step moves stepSize along the ground and the stepPath offset across it. In
                // facing 0 with direction 4, the first step is (3, -18) and the thirteenth is (3,
                // 18).
                switch (PuzzleScreen.facing) {
                    case 0:
                        if (dir == 4) {
                            dx = step;
                        } else if (dir == 3) {
                            dx = -step;
                        }
                        dy = offset;
                        break;
                    case 1:
                        if (dir == 4) {
                            dx = -step;
                        } else if (dir == 3) {
                            dx = step;
                        }
                        dy = -offset;
                        break;
                    case 2:
                        if (dir == 4) {
                            dy = -step;
                        } else if (dir == 3) {
                            dy = step;
                        }
                        dx = offset;
                        break;
                    case 3:
                        if (dir == 4) {
                            dy = step;
                        } else if (dir == 3) {
                            dy = -step;
                        }
                        dx = -offset;
                        break;
                    default:
                        break;
                }
                // After the last offset the jump path ends, and lastDirection carries its side
                // into the fall or landing logic.
                if (this.stepIndex >= this.stepPath.length) {
                    this.lastDirection = this.direction;
                    this.direction = -1;
                }
                // While the shadow touches the map the step loses its along-ground part, leaving
                // only the offset.
                if (isOnGround()) {
                    if (PuzzleScreen.facing == 0 || PuzzleScreen.facing == 1) {
                        dx = 0;
                    } else {
                        dy = 0;
                    }
                }
            } else if (isFalling()) {
                // A fall after a jump plays state 5 or 14 according to its side. A fall with no
                // remembered side only picks one from lastCommand here, and its animation starts
                // on the next frame.
                if (this.lastDirection == 4) {
                    setState(5);
                } else if (this.lastDirection == 3) {
                    setState(14);
                } else if (this.lastCommand == 0 || this.lastCommand != 1) {
                    this.lastDirection = 3;
                } else {
                    this.lastDirection = 4;
                }
                // Facing 0 falls toward +y, 1 toward -y, 2 toward +x and 3 toward -x; walk, jump
                // and push offsets are all signed against this side.
                switch (PuzzleScreen.facing) {
                    case 0:
                        dy = this.fallSpeed;
                        break;
                    case 1:
                        dy = -this.fallSpeed;
                        break;
                    case 2:
                        dx = this.fallSpeed;
                        break;
                    case 3:
                        dx = -this.fallSpeed;
                        break;
                    default:
                        break;
                }
            } else if (isOnGround()) {
                // The first grounded frame after a jump or fall only starts landing state 9 or 10
                // and returns, without moving or ticking.
                if (this.lastDirection == 4) {
                    this.lastDirection = -1;
                    setState(9);
                    return;
                }
                if (this.lastDirection == 3) {
                    this.lastDirection = -1;
                    setState(10);
                    return;
                }
                // On the ground, direction is rebuilt from the command on every frame.
                this.direction = -1;
                switch (i) {
                    case -1:
                        setState(0);
                        break;
                    case 0:
                        // Command 0 walks 2 px per frame along the same sideways sign as jump
                        // direction 3 in every facing, for example -x in facing 0 and +x in facing
                        // 1.
                        switch (PuzzleScreen.facing) {
                            case 0:
                                dx = -2;
                                break;
                            case 1:
                                dx = 2;
                                break;
                            case 2:
                                dy = 2;
                                break;
                            case 3:
                                dy = -2;
                                break;
                            default:
                                break;
                        }
                        setState(1);
                        break;
                    case 1:
                        switch (PuzzleScreen.facing) {
                            case 0:
                                dx = 2;
                                break;
                            case 1:
                                dx = -2;
                                break;
                            case 2:
                                dy = -2;
                                break;
                            case 3:
                                dy = 2;
                                break;
                            default:
                                break;
                        }
                        setState(2);
                        break;
                    case 2:
                        // If lastCommand is neither 0 nor 1, command 2 leaves direction at -1 and
                        // starts no jump, though stepIndex is still reset.
                        if (this.lastCommand == 0) {
                            this.direction = 3;
                        } else if (this.lastCommand == 1) {
                            this.direction = 4;
                        }
                        this.stepIndex = 0;
                        break;
                    case 3:
                        this.direction = 3;
                        this.stepIndex = 0;
                        break;
                    case 4:
                        this.direction = 4;
                        this.stepIndex = 0;
                        break;
                    default:
                        break;
                }
                // Example: five jumps in one window raise jumpCount to 5. A sixth request clears
                // direction, starts state 6 and returns without storing the command.
                if (this.direction == 3 || this.direction == 4) {
                    if (this.jumpCount < 5) {
                        this.jumpCount++;
                    } else {
                        this.direction = -1;
                        setState(6);
                        return;
                    }
                }
                if (this.direction == 4) {
                    setState(4);
                } else if (this.direction == 3) {
                    setState(3);
                }
                // Only grounded frames that reach this point record the command that command 2 and
                // later falls read.
                this.lastCommand = i;
            }
            // A collision left from the previous frame replaces this frame's offset on the fall
            // axis with a 5 px push away from the fall side.
            if (this.blocked) {
                if (PuzzleScreen.facing == 0) {
                    dy = -5;
                } else if (PuzzleScreen.facing == 1) {
                    dy = 5;
                } else if (PuzzleScreen.facing == 3) {
                    dx = 5;
                } else {
                    dx = -5;
                }
            }
            // The axes are moved and backed off separately, so a wall on one axis does not cancel
            // movement on the other; viewX and viewY change by exactly what the body moves.
            moveBy(dx, 0);
            TileMap.viewX += dx;
            // step back one pixel at a time until the body no longer overlaps the map
            int rest = dx;
            // Example: if only the first pixel of a 3 px move is free, the loop backs off twice
            // and leaves a net 1 px. If the body still overlaps with nothing left to undo, blocked
            // is set.
            while (isBodyBlocked()) {
                int back;
                if (rest > 0) {
                    back = -1;
                    rest--;
                } else if (rest < 0) {
                    back = 1;
                    rest++;
                } else {
                    this.blocked = true;
                    break;
                }
                moveBy(back, 0);
                TileMap.viewX += back;
            }
            moveBy(0, dy);
            TileMap.viewY += dy;
            rest = dy;
            // Clearing blocked here means the flag left for the next frame comes from the vertical
            // pass alone.
            this.blocked = false;
            while (isBodyBlocked()) {
                int back;
                if (rest > 0) {
                    back = -1;
                    rest--;
                } else if (rest < 0) {
                    back = 1;
                    rest++;
                } else {
                    this.blocked = true;
                    break;
                }
                moveBy(0, back);
                TileMap.viewY += back;
            }
            if (TileMap.layerManager != null) {
                TileMap.layerManager.setViewWindow(TileMap.viewX, TileMap.viewY, HudPainter.screenWidth, HudPainter.screenHeight);
            }
            tick();
        } catch (Exception e) {
        }
    }

    private boolean isJumping() {
        return this.direction == 2 || this.direction == 3 || this.direction == 4;
    }

    /**
     * Falling is the remaining case, no jump path and a shadow touching nothing, so a running jump
     * path is never treated as a fall even in mid-air.
     */
    private boolean isFalling() {
        return !(isJumping() || isOnGround());
    }

    /**
     * Pixel-level test of shadowSprite, one pixel toward the fall side, against the map. Returns
     * false when there is no map layer or the test throws.
     */
    public final boolean isOnGround() {
        boolean z = false;
        if (TileMap.bigMapLayer == null) {
            return false;
        }
        try {
            if (this.shadowSprite.collidesWith(TileMap.bigMapLayer, true)) {
                z = true;
            }
        } catch (Exception e) {
        }
        return z;
    }

    /**
     * Pixel-level test of hitSprite against the map; false when there is no map layer or the test
     * throws, and either case ends the back-off loops.
     */
    private boolean isBodyBlocked() {
        boolean z = false;
        if (TileMap.bigMapLayer == null) {
            return false;
        }
        try {
            z = this.hitSprite.collidesWith(TileMap.bigMapLayer, true);
        } catch (Exception e) {
        }
        return z;
    }

    /**
     * True when bodySprite's top-left corner is more than a screen width left of the map or more
     * than 300 px past its right edge, or more than a screen height above it or 400 px below it.
     * On a 240 px wide screen, for example, x = -241 counts.
     */
    public final boolean isOutOfBounds() {
        boolean z = false;
        int x = this.bodySprite.getX();
        int y = this.bodySprite.getY();
        if (x < (-HudPainter.screenWidth) || x > TileMap.bigMapLayer.getWidth() + 300) {
            z = true;
        }
        if (y < (-HudPainter.screenHeight) || y > TileMap.bigMapLayer.getHeight() + 400) {
            return true;
        }
        return z;
    }

    /**
     * Returns {column, row} of the 30 px cell under hitSprite's centre. For a 10x10 hitSprite at
     * (45, 70) the centre is (50, 75), giving {1, 2}. Division truncates toward zero, so centres
     * from -29 to -1 also give 0.
     */
    public final int[] getCenterCell() {
        int[] iArr = new int[2];
        int x = this.hitSprite.getX() + (this.hitSprite.getWidth() / 2);
        int y = this.hitSprite.getY() + (this.hitSprite.getHeight() / 2);
        // map cells are 30 pixels square
        iArr[0] = x / 30;
        iArr[1] = y / 30;
        return iArr;
    }

    /**
     * Reads the tiles at two points 5 px past hitSprite's fall-side edge, one at each end of that
     * edge. If either lookup throws, the result stays {0, 0}.
     */
    public final int[] getCellsAhead() {
        int col1;
        int row1;
        int col2;
        int row2;
        int x = this.hitSprite.getX();
        int y = this.hitSprite.getY();
        if (PuzzleScreen.facing == 0) {
            row1 = (y + this.hitSprite.getHeight()) + 5;
            col1 = (x + 0);
            col2 = (x + this.hitSprite.getWidth()) - 0;
            row2 = (y + this.hitSprite.getHeight()) + 5;
        } else if (PuzzleScreen.facing == 1) {
            row1 = y - 5;
            col1 = x + 0;
            col2 = (x + this.hitSprite.getWidth()) - 0;
            row2 = y - 5;
        } else if (PuzzleScreen.facing == 3) {
            col1 = x - 5;
            row1 = y + 0;
            row2 = (y + this.hitSprite.getHeight()) - 0;
            col2 = x - 5;
        } else {
            col1 = (x + this.hitSprite.getWidth()) + 5;
            row1 = y + 0;
            col2 = (x + this.hitSprite.getWidth()) + 5;
            row2 = (y + this.hitSprite.getHeight()) - 0;
        }
        col1 /= 30;
        row1 /= 30;
        col2 /= 30;
        row2 /= 30;
        int[] iArr = new int[2];
        try {
            iArr = new int[]{TileMap.bigMapLayer.getCell(col1, row1), TileMap.bigMapLayer.getCell(col2, row2)};
        } catch (Exception e) {
        }
        return iArr;
    }

    /**
     * Reads the tiles 5 px beyond bodySprite's two sides across the fall direction, level with the
     * body's middle. Element 0 is on the side command 0 walks toward and element 1 on command 1's
     * side. A point outside mapColumns by mapRows gives 0, and any exception gives null.
     */
    public final int[] getCellsBeside() {
        int col1;
        int row1;
        int col2;
        int row2;
        try {
            int x = this.bodySprite.getX();
            int y = this.bodySprite.getY();
            if (PuzzleScreen.facing == 0) {
                col1 = x - 5;
                row1 = y + (this.bodySprite.getHeight() / 2);
                col2 = (x + this.bodySprite.getWidth()) + 5;
                row2 = y + (this.bodySprite.getHeight() / 2);
            } else if (PuzzleScreen.facing == 1) {
                col1 = (x + this.bodySprite.getWidth()) + 5;
                row1 = y + (this.bodySprite.getHeight() / 2);
                col2 = x - 5;
                row2 = y + (this.bodySprite.getHeight() / 2);
            } else if (PuzzleScreen.facing == 3) {
                col1 = x + (this.bodySprite.getWidth() / 2);
                row1 = y - 5;
                row2 = y + (this.bodySprite.getHeight()) + 5;
                col2 = x + (this.bodySprite.getWidth() / 2);
            } else {
                col1 = x + (this.bodySprite.getWidth() / 2);
                row1 = y + (this.bodySprite.getHeight()) + 5;
                col2 = x + (this.bodySprite.getWidth() / 2);
                row2 = y - 5;
            }
            // A point less than 30 px left of or above the map truncates to cell 0, so it is read
            // as the edge cell rather than treated as outside.
            col1 /= 30;
            row1 /= 30;
            col2 /= 30;
            row2 /= 30;
            int cell = (col1 > TileMap.mapColumns - 1 || col1 < 0 || row1 > TileMap.mapRows - 1 || row1 < 0) ? 0 : TileMap.bigMapLayer.getCell(col1, row1);
            int cell2;
            if (col2 <= TileMap.mapColumns - 1 && col2 >= 0 && row2 <= TileMap.mapRows - 1 && row2 >= 0) {
                cell2 = TileMap.bigMapLayer.getCell(col2, row2);
            } else {
                cell2 = 0;
            }
            return new int[]{cell, cell2};
        } catch (Exception e) {
            return null;
        }
    }
}
