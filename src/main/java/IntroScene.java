/*
 * Plays the opening animation: a UFO over scrolling clouds, a background image, a two-frame
 * escaper sprite and a bouncing character, with music started in load(). onKey is the per-frame
 * step and runs a phase machine: phase 0 waits 2 s, phase 1 animates with a key prompt until a key
 * arrives, phases 2 and 3 send the character down off screen, and phase 4 hands over to the title
 * scene. Each animation has its own timer fed by GameView.frameTime.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IntroScene extends BaseScreen {
    public Image         bgImage;
    public Image         cloudImage;
    public Sprite        ufoSprite;
    public Sprite        escaperSprite;
    public CharacterSprite actor;
    public SoundManager  musicPlayer = null;
    public SoundPlayer   song;
    public int           ufoSpeedY   = 2;
    public int           phase       = 0;
    public boolean       running    = false;
    public int           elapsed;
    public int           keyPromptTimer;
    public int           ufoFrameTimer;
    public int           escaperFrameTimer;
    public int           actorFrameTimer;
    public int           scrollTimer;
    public int           cloudX      = -2;
    public int           cloudCount;
    public int           cloudSpeed  = 2;
    /**
     * Thirteen vertical offsets running from -8 to 8 and back, handed to the actor as its
     * stepPath.
     */
    public byte[]        bounceOffsets = {-8, -8, -8, -6, -4, -2, 0, 2, 4, 6, 8, 8, 8};
    public byte          bounceStep    = 3;

    public final void resume() {
        musicPlayer.closePlayer(song);
    }

    public final void load() {
        HudPainter.gameView.drawLoadingText("LOADING.");
        if (HudPainter.screenWidth > 177) {
            bgImage = GameView.loadImage("op_bg240");
            cloudImage = GameView.loadImage("op_cloud240");
        } else {
            bgImage = GameView.loadImage("op_bg");
            cloudImage = GameView.loadImage("op_cloud");
        }

        // Covers the width plus one spare tile for the scroll offset: width 176 with a 64 px cloud
        // gives 2 + 2 = 4 tiles, 256 px.
        cloudCount = HudPainter.screenWidth / cloudImage.getWidth() + 2;
        actor = new CharacterSprite();

        if (HudPainter.screenWidth > 177) {
            actor.setPosition(183, 75);
        } else {
            actor.setPosition(150, 58);
        }

        HudPainter.gameView.drawLoadingText("LOADING..");
        actor.bodySprite.setFrameSequence(new int[]{2, 3});
        actor.stepPath = bounceOffsets;
        actor.stepSize = bounceStep;

        Image escapeImg;

        if (PuzzleScreen.difficulty == 0) {
            escapeImg = GameView.loadImage("op_escaper_cn2");
            // The image holds two frames side by side; the sprite is centered and its top sits 27
            // px above the actor's bottom edge.
            escaperSprite = new Sprite(escapeImg, escapeImg.getWidth() / 2, escapeImg.getHeight());
            escaperSprite.setPosition(
                (HudPainter.screenWidth - escaperSprite.getWidth()) / 2,
                actor.bodySprite.getY() + actor.bodySprite.getHeight() - 27
            );
        } else {
            escapeImg = GameView.loadImage("op_escaper_en2");
            escaperSprite = new Sprite(escapeImg, escapeImg.getWidth() / 2, escapeImg.getHeight());
            escaperSprite.setPosition(
                (HudPainter.screenWidth - escaperSprite.getWidth()) / 2,
                actor.bodySprite.getY() + actor.bodySprite.getHeight() - 27
            );
        }

        HudPainter.gameView.drawLoadingText("LOADING...");
        Image ufoImg = GameView.loadImage("op_ufo");
        ufoSprite = new Sprite(ufoImg, ufoImg.getWidth() / 2, ufoImg.getHeight());
        ufoSprite.setPosition(0, 40);
        // Drops the shared map layers; TitleScene.start() rebuilds them.
        TileMap.bigMapLayer = null;
        TileMap.layerManager = null;
        musicPlayer = new SoundManager();
        song = SoundManager.createPlayer("s0.mid", 2);
        song.loopCount = -1;
        musicPlayer.closePlayer(song);
        musicPlayer.play(song);
        HudPainter.gameView.drawLoadingText("LOADING.");
    }

    public final void start() {
    }

    public final void onKey(int keyCode) {
        GameView.enableInput(keyCode);

        // Phase 0 only starts the timer below; nothing is drawn during its 2 s.
        if (phase == 0) {
            running = true;
        } else if (phase == 1) {
            // running stays false from here on, so later phases advance only by key or by
            // position.
            running = false;
            animate();
            advanceActor();
            paintAll();
            drawPrompt();
            if (keyCode != -1)
                phase++;
        } else if (phase == 2) {
            actor.direction = 3;
            actor.setState(3);
            phase++;
        } else if (phase == 3) {
            actor.update(-1);
            animate();
            paintAll();
            if (actor.bodySprite.getY() > HudPainter.screenHeight + 5)
                phase++;
        } else if (phase == 4) {
            // Set every frame in phase 4; firstVisit makes the title scene start the hero at its
            // door.
            TitleScene.firstVisit = true;
            SceneSelector.nextScene = SceneSelector.SCENE_TITLE;
        }

        if (running) {
            // Accumulates frame time up to 2000 ms, then bumps the phase (never past 4) and
            // restarts the count.
            if (elapsed < 2000) {
                elapsed += GameView.frameTime;
            } else {
                if (phase < 4)
                    phase++;
                elapsed = 0;
            }
        }
    }

    private static void drawBackground() {
        // Dark gray over 30 px per map cell plus 10 spare cells each way; the 10 by 10 default
        // gives 600 by 600 px.
        HudPainter.graphics.setColor(0x444444);
        HudPainter.graphics.fillRect(
            0, 
            0, 
            30 * (TileMap.mapColumns + 10), 
            30 * (TileMap.mapRows + 10)
        );
    }

    private void drawClouds() {
        if (scrollTimer < 40) {
            scrollTimer += GameView.frameTime;
        } else {
            if (cloudX > cloudImage.getWidth() * -1) {
                cloudX -= cloudSpeed;
            } else {
                // After a full cloud width has passed, jumping back to -2 keeps the tiling
                // seamless because every tile is the same image. With a 64 px cloud: -2, -4, ...
                // -64, then -2.
                cloudX = -2;
            }
            scrollTimer = 0;
        }

        int drawX = cloudX;
        for (int i = 0; i < cloudCount; i++) {
            HudPainter.graphics.drawImage(cloudImage, drawX, 0, 0);
            drawX += cloudImage.getWidth();
        }
    }

    private void moveUfo() {
        ufoSprite.move(3, ufoSpeedY);
        if (ufoSprite.getX() > HudPainter.screenWidth + 5) {
            ufoSprite.setPosition(0, 40);
        }
        // Reverses vertical direction outside 38 to 79, so the UFO swings between those heights.
        if (ufoSprite.getY() > 79 || ufoSprite.getY() < 38) {
            ufoSpeedY *= -1;
        }
    }

    private void advanceActor() {
        if (actorFrameTimer < 100) {
            actorFrameTimer += GameView.frameTime;
        } else {
            actor.bodySprite.nextFrame();
            actorFrameTimer = 0;
        }
    }

    private void animate() {
        moveUfo();
        // UFO frames change every 120 ms and escaper frames every 200 ms; the actor's 100 ms timer
        // runs only in phase 1.
        if (ufoFrameTimer < 120) {
            ufoFrameTimer += GameView.frameTime;
        } else {
            ufoSprite.nextFrame();
            ufoFrameTimer = 0;
        }
        if (escaperFrameTimer < 200) {
            escaperFrameTimer += GameView.frameTime;
        } else {
            escaperSprite.nextFrame();
            escaperFrameTimer = 0;
        }
    }

    private void paintAll() {
        drawBackground();
        drawClouds();
        ufoSprite.paint(HudPainter.graphics);
        // bgImage is drawn after the clouds and UFO, so its opaque pixels cover them; escaper and
        // actor go on top.
        HudPainter.graphics.drawImage(bgImage, 0, 0, 0);
        escaperSprite.paint(HudPainter.graphics);
        actor.bodySprite.paint(HudPainter.graphics);
    }

    private void drawPrompt() {
        // Shows the prompt for 1500 ms, then skips one frame while resetting, which gives a brief
        // blink.
        if (keyPromptTimer < 1500) {
            keyPromptTimer += GameView.frameTime;
            String prompt = "Press any Key";
            HudPainter.graphics.setColor(0xffffff);
            HudPainter.graphics.drawString(
                prompt, 
                HudPainter.screenWidth / 2, 
                HudPainter.screenHeight / 2 + 60, 
                Graphics.TOP | Graphics.HCENTER
            );
        } else {
            keyPromptTimer = 0;
        }
    }
}
