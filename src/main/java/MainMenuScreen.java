/**
 * Runs a front end whose screens are chosen by the byte state that midlet reports. buildMenu fills
 * items, statusText and selectedIndex for the current state. update advances per-tick timers,
 * paint draws the matching screen, and onKeyPressed routes each key to a per-state handler. The
 * handlers move between states with midlet.setState. Before gameplay they call midlet.enterState
 * and then setState 11. Painters and handlers index into items, so buildMenu must have filled it
 * for the current state before that state is painted or gets keys. SoundPlayer is stopped and
 * started around these transitions.
 */
public final class MainMenuScreen implements Callback {

    private GameState midlet;
    private String[] items;
    /**
     * In states 3, 4, 5 and 6 this is the highlighted item. In the scrolling states 8 and 9 it is
     * the first visible line of items.
     */
    public int selectedIndex;
    /**
     * Counts every update call in any state. It feeds the triangle-wave motion in paintFrame and
     * the delayed music restart.
     */
    private int timer;
    private DialogFont font;
    public static DialogFont titleFont;
    /**
     * Set by buildMenu for several states, but only paintPause draws it.
     */
    private String statusText;
    /**
     * Set by handleMenuKey and read by handleConfirmKey. True leads to enterState 3 and false to
     * enterState 0.
     */
    private boolean loadChosen;
    /**
     * In state 1 it counts ticks up to the switch to state 13. In state 2 it cycles 0 to 9 to
     * blink the prompt.
     */
    private int animFrame;
    /**
     * The value -9999 means there is no key to auto-repeat.
     */
    private int lastKey;
    /**
     * Ticks left before lastKey is replayed. Each key press resets it to 5.
     */
    private int keyDelay;
    /**
     * Doubles as the pixel width of the loading-bar fill. Values from 100 to 110 draw a full bar
     * while the count runs on.
     */
    private int progressPercent;
    private int loadTimer;
    /**
     * Timer value at which update restarts track 0. It is only acted on while musicRestartPending
     * is true.
     */
    private int musicRestartTick;
    private boolean musicRestartPending;
    /**
     * The four panel fields are derived once in the constructor and used only by paintPause.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;

    public MainMenuScreen(GameState midlet, Options options) {
        this.animFrame = 0;
        this.progressPercent = 0;
        this.panelWidth = 0;
        this.panelHeight = 0;
        this.panelX = 0;
        this.panelY = 0;
        this.midlet = midlet;
        font = GameCanvas.textFont;
        titleFont = GameCanvas.titleFont;
        // LevelData.init runs here, before any painter reads LevelData.widths or heights.
        LevelData.init();
        panelWidth = 176;
        // The panel spans the full 176-pixel width and leaves room for two text lines plus 8
        // pixels. With a font height of 12 it is 208 - 24 - 8 = 176 tall, panelY = (208 - 176) / 2
        // = 16 and panelX = 0.
        panelHeight = 208 - font.getFontHeight() * 2 - 8;
        panelX = (176 - panelWidth) / 2;
        panelY = (208 - panelHeight) / 2;
    }

    public final void buildMenu() {
        byte state = midlet.getState();
        switch (state) {
            case 2:
                break;
            case 3:
                // The first label is added only when getSaveCount() is 1. handleMenuKey tests
                // items[0] for that label to decide whether starting or loading needs the confirm
                // screen in state 12.
                if (midlet.getSaveCount() == 1) {
                    if (Platform.getFlag("DT2_") == 1) {
                        items = new String[]{"\u56de\u5230\u6e38\u620f", "\u65b0\u6e38\u620f", "\u8f7d\u5165\u6e38\u620f", "\u8bbe\u7f6e", "\u64cd\u4f5c", "\u5173\u4e8e"};
                        break;
                    } else {
                        items = new String[]{"\u56de\u5230\u6e38\u620f", "\u65b0\u6e38\u620f", "\u8bbe\u7f6e", "\u64cd\u4f5c", "\u5173\u4e8e"};
                        break;
                    }
                } else if (Platform.getFlag("DT2_") == 1) {
                    items = new String[]{"\u65b0\u6e38\u620f", "\u8f7d\u5165\u6e38\u620f", "\u8bbe\u7f6e", "\u64cd\u4f5c", "\u5173\u4e8e"};
                    break;
                } else {
                    items = new String[]{"\u65b0\u6e38\u620f", "\u8bbe\u7f6e", "\u64cd\u4f5c", "\u5173\u4e8e"};
                    break;
                }
            case 4:
            case 5:
                // The label is always exactly a space plus a suffix. The suffix written when sound
                // is enabled is the one handleSettingsKey later reads back.
                selectedIndex = 0;
                items = new String[1];
                items[0] = "";
                if (SoundPlayer.isSoundEnabled()) {
                    items[0] = new StringBuffer().append(items[0]).append(" \u5f00").toString();
                } else {
                    items[0] = new StringBuffer().append(items[0]).append(" \u5173").toString();
                }
                statusText = "\u8bbe\u7f6e";
                break;
            case 6:
                items = new String[]{"\u56de\u5230\u6e38\u620f", "\u8bbe\u7f6e", "\u56de\u5230\u83dc\u5355"};
                statusText = "\u6682\u505c";
                break;
            case 8:
                items = font.wrapText("\u9003\u51fa\u516c\u5bd3,\u6253\u5012\u6076\u9b54. \u641c\u96c6\u7ebf\u7d22\u548c\u7269\u54c1\u6765\u5c55\u5f00\u5267\u60c5\u548c\u5524\u9192\u5b89\u5a1c\u9057\u5931\u7684\u8bb0\u5fc6.\n\n2/ \u65b9\u5411\u952e\u4e0a : \u5411\u4e0a\u79fb\u52a8\n8/ \u65b9\u5411\u952e\u4e0b: \u5411\u4e0b\u79fb\u52a8\n4/ \u65b9\u5411\u952e\u5de6: \u5411\u5de6\u79fb\u52a8\n6/ \u65b9\u5411\u952e\u53f3: \u5411\u53f3\u79fb\u52a8\n5/ \u786e\u8ba4\u952e : \u594b\u529b\u6323\u8131\u653b\u51fb/ \u641c\u7d22\n\n*\u53f7\u952e: \u524d\u4e00\u7269\u54c1\n#\u53f7\u952e: \u540e\u4e00\u7269\u54c1\n0\u53f7\u952e: \u4f7f\u7528\u7269\u54c1/ \u8fd0\u7528\u9677\u9631\n\n\u5de6\u8f6f\u952e: \u56de\u5230\u83dc\u5355\n\u53f3\u8f6f\u952e: \u6682\u505c".toCharArray(), 105);
                statusText = "\u64cd\u4f5c";
                selectedIndex = 0;
                break;
            case 9:
                selectedIndex = 0;
                StringBuffer aboutText = new StringBuffer();
                aboutText.append("hanlab\u6c49\u5316\u7ec4\nxlator\u6c49\u5316\n\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\u5c3d\u5728\nforum.hanlab.example\n\u6b7b\u4ea1\u9677\u9631 2:\n\u89e3\u9501\u5bc6\u7801\n");
                // getVersionText returns an empty string when no usable version exists, which
                // leaves only the blank lines around it.
                aboutText.append(new StringBuffer().append("\n").append(getVersionText()).append("\n").toString());
                aboutText.append("samplegames\u51fa\u54c1\u53d1\u884c.\n(c) samplegames 2007.\n\u62e5\u6709\u6e38\u620f\u6240\u6709\u6743.\nhttp://corp.samplegames.example");
                items = font.wrapText(aboutText.toString().toCharArray(), 105);
                statusText = "\u5173\u4e8e";
                break;
            case 12:
                items = font.wrapText("\u5f00\u59cb\u65b0\u7684\u6e38\u620f\u4e4b\u524d\u7684\u6e38\u620f\u8bb0\u5f55\u5c06\u4f1a\u4e22\u5931!\n\u4f60\u786e\u5b9a\u5417?".toCharArray(), 116);
                break;
            case 13:
                // With loadTimer at 0, updateLoading takes the simple path that advances
                // progressPercent by one per tick.
                loadTimer = 0;
                break;
        }
    }

    public final void refreshCanvas() {
        // Calls flush on the midlet's graphics only when GameCanvas.checkIntegrity returns false.
        if (GameCanvas.checkIntegrity()) {
            return;
        }
        midlet.getGraphics().flush();
    }

    public final void stopSound() {
        SoundPlayer.stop();
    }

    public final void update() {
        timer++;
        byte state = midlet.getState();
        switch (state) {
            case 1:
                animFrame++;
                // Starting from 0, the 21st tick makes animFrame 21 and leaves the logo for state
                // 13.
                if (animFrame > 20) {
                    midlet.setState((byte) 13);
                    return;
                }
                return;
            case 2:
                animFrame++;
                // The prompt is drawn while animFrame is 0 to 6, so it shows for 7 of every 10
                // ticks.
                animFrame %= 10;
                return;
            case 3:
                // The test is equality, so the restart fires only when a state 3 update runs on
                // exactly that tick.
                if (musicRestartPending && timer == musicRestartTick) {
                    musicRestartPending = false;
                    SoundPlayer.play(0, false);
                    return;
                }
                return;
            case 8:
            case 9:
                // repeat the last key after a short delay
                if (lastKey != -9999 && keyDelay > 0) {
                    keyDelay--;
                    // After a press sets keyDelay to 5, the fifth later tick replays the key. The
                    // replay resets keyDelay to 5, so a held key repeats every 5 ticks until
                    // clearPendingKey sets lastKey to -9999.
                    if (keyDelay == 0) {
                        onKeyPressed(lastKey);
                        return;
                    }
                    return;
                }
                return;
            case 13:
                updateLoading();
                return;
            default:
                return;
        }
    }

    public final void paint(GameGraphics g) {
        g.setColor(464145);
        // Every state starts from the cleared background. States with no case, such as 7, 10 and
        // 11, show only that background.
        g.fillRect(0, 0, 176, 208);
        byte state = midlet.getState();
        switch (state) {
            case 0:
                paintSoundPrompt(g);
                return;
            case 1:
                paintLogo(g);
                return;
            case 2:
                paintAnyKey(g);
                return;
            case 3:
                paintMainMenu(g);
                return;
            case 4:
            case 5:
                paintSettings(g);
                return;
            case 6:
                paintPause(g);
                return;
            case 8:
                paintControls(g);
                return;
            case 9:
                paintAbout(g);
                return;
            case 12:
                paintConfirm(g);
                return;
            case 13:
                paintLoading(g);
                return;
            default:
                return;
        }
    }

    private void paintSoundPrompt(GameGraphics g) {
        g.setColor(464145);
        g.fillRect(0, 0, 176, 208);
        // Subtraction binds before the shift, so y = (208 - fontHeight) / 2. For a height of 12
        // that gives 98.
        font.drawText(g, 88, 208 - font.getFontHeight() >> 1, "\u5f00\u542f\u58f0\u97f3?", 1);
        paintSoftKeys(g, "\u662f", "\u5426");
    }

    private void paintLoading(GameGraphics g) {
        if (GameCanvas.checkIntegrity()) {
            return;
        }
        paintFrame(g, false);
        g.setColor(4276006);
        g.drawRect(38, 104, 100, 10);
        // The bar is 100 pixels wide at x 38, which centres it since (176 - 100) / 2 = 38. Each of
        // its 10 rows adds one fixed step to the base colour, giving a vertical gradient.
        if (progressPercent < 100) {
            for (int i = 104; i < 114; i++) {
                g.setColor(4276006 + (394758 * (i - 104)));
                g.fillRect(38, i, progressPercent, 1);
            }
            font.drawText(g, 88, 208 - font.getFontHeight() >> 1, "\u88c5\u8f7d\u6e38\u620f...", 1);
            return;
        }
        // Once progressPercent reaches 100 the bar is drawn full with a different message.
        // updateLoading keeps counting to 110, so this finished view stays up for about ten ticks.
        for (int row = 104; row < 114; row++) {
            g.setColor(4276006 + (394758 * (row - 104)));
            g.fillRect(38, row, 100, 1);
        }
        font.drawText(g, 88, 208 - font.getFontHeight() >> 1, "\u88c5\u8f7d\u5b8c\u6210", 1);
    }

    private static void paintLogo(GameGraphics g) {
        g.setRgb(255, 255, 255);
        g.fillRect(0, 0, 176, 208);
        // Centres image 0 on the screen, since (176 - width) >> 1 is half the leftover space.
        g.drawImage(0, 176 - g.imageWidth(0) >> 1, 208 - g.imageHeight(0) >> 1);
    }

    private void paintAnyKey(GameGraphics g) {
        g.drawImage(1, 0, 0);
        if (animFrame <= 6) {
            font.drawText(g, 88, 156, "\u6309\u4efb\u610f\u952e", 1);
        }
    }

    private void paintMainMenu(GameGraphics g) {
        g.drawImage(1, 0, 0);
        // Only the selected item is shown. The arrow above appears unless it is the first item,
        // and frame 2 below appears unless it is the last.
        font.drawText(g, 88, 156, items[selectedIndex], 1);
        if (selectedIndex != 0) {
            g.drawImage(6, 88 - LevelData.widths[6] / 2, 156 - LevelData.heights[6]);
        }
        if (selectedIndex != items.length - 1) {
            g.drawFrame(6, 88 - LevelData.widths[6] / 2, 156 + LevelData.heights[6], 2);
        }
        paintSoftKeys(g, "\u9009\u62e9", "\u79bb\u5f00");
    }

    private void paintSettings(GameGraphics g) {
        paintFrame(g, true);
        titleFont.drawText(g, 88, 14, "\u8bbe\u7f6e", 1);
        font.drawText(g, 45, 60, "\u58f0\u97f3");
        // buildMenu gives states 4 and 5 a single item, so one value sits beside the fixed label.
        // Rows are 20 pixels apart.
        for (int i = 0; i < items.length; i++) {
            font.drawText(g, 115, 60 + (i * 20), items[i]);
        }
        // Arrows bracket the selected row: the left one ends at x 40 and the right one starts at x
        // 135.
        g.drawFrame(16, 40 - LevelData.widths[16], 62 + (selectedIndex * 20), 1);
        g.drawImage(16, 135, 62 + (selectedIndex * 20));
        paintSoftKeys(g, "\u9009\u62e9", "\u786e\u5b9a");
    }

    private void paintPause(GameGraphics g) {
        paintRegion(g, panelX, panelY, panelWidth, panelHeight);
        // Draws exactly three rows, matching the three items buildMenu builds for state 6. Rows
        // are one font height plus 2 pixels apart, and the '*' marker uses the same pitch.
        for (int i = 0; i < 3; i++) {
            font.drawText(g, panelX + 16, panelY + 8 + (font.getFontHeight() + 2) * i, items[i]);
        }
        font.drawText(g, panelX + 4, panelY + 8 + (font.getFontHeight() + 2) * selectedIndex, "*");
        paintSoftKeys(g, "\u9009\u62e9", null);
        font.drawText(g, 2, 2, statusText);
    }

    private void paintControls(GameGraphics g) {
        paintFrame(g, true);
        titleFont.drawText(g, 88, 14, "I", 1);
        g.setColor(464145);
        int line = selectedIndex;
        int row = 0;
        // Shows at most 100 / fontHeight - 1 lines starting from selectedIndex. With a height of
        // 12 that is 7 lines, beginning at y 45.
        while (line < items.length && row < (100 / font.getFontHeight()) - 1) {
            font.drawText(g, 30, (55 + (row * font.getFontHeight())) - 10, items[line]);
            row++;
            line++;
        }
        if (selectedIndex != 0) {
            g.drawImage(6, 140, 45);
        }
        // The down marker hides at items.length - 6, the same limit where handleScrollKey stops
        // scrolling down.
        if (selectedIndex != items.length - 6) {
            g.drawFrame(6, 140, 110, 2);
        }
        paintSoftKeys(g, null, "\u8fd4\u56de");
    }

    private void paintAbout(GameGraphics g) {
        paintFrame(g, true);
        titleFont.drawText(g, 88, 14, "\u5173\u4e8e", 1);
        g.setColor(464145);
        int line = selectedIndex;
        int row = 0;
        // Same scrolling layout as paintControls, driven by selectedIndex and the wrapped items.
        while (line < items.length && row < (100 / font.getFontHeight()) - 1) {
            font.drawText(g, 30, (55 + (row * font.getFontHeight())) - 10, items[line]);
            row++;
            line++;
        }
        if (selectedIndex != 0) {
            g.drawImage(6, 140, 45);
        }
        if (selectedIndex != items.length - 6) {
            g.drawFrame(6, 140, 110, 2);
        }
        paintSoftKeys(g, null, "\u8fd4\u56de");
    }

    private void paintFrame(GameGraphics g, boolean drawTitle) {
        g.setColor(464145);
        g.fillRect(0, 0, 176, 208);
        // Image 9 is placed so its right edge lands at x 30, and image 10 starts at x 146.
        g.drawImage(9, (-LevelData.widths[9]) + 30, 150);
        g.drawImage(10, 146, 150);
        int i = 30;
        boolean raised = true;
        // Tiles image 11 between x 30 and x 146, alternating 2 pixels above and below y 154 to
        // make an uneven strip.
        while (i < 146) {
            g.drawImage(11, i, (raised ? 2 : -2) + 154);
            i += LevelData.widths[11];
            raised = !raised;
        }
        LevelData.drawSprite(g, 14, 88, 180, 0, false);
        if (drawTitle) {
            LevelData.drawSprite(g, 19, 88, 40, 0, false);
        }
        g.setColor(4276006);
        // periods of the swinging decorations
        byte cycle30 = 30;
        byte cycle20 = 20;
        byte cycle50 = 50;
        byte cycle10 = 10;
        // Each offset is a triangle wave: t % p while below p / 2, otherwise p - t % p. For p 30
        // and timer 20, 20 >= 15 gives 30 - 20 = 10, so the value rises 0 to 14 and falls back.
        // The period-50 and period-10 terms are negated, so those pieces swing the other way.
        g.drawTiled(10, 0, 12 + (timer % cycle30 < cycle30 / 2 ? timer % cycle30 : cycle30 - (timer % cycle30)), 75);
        // Each tiled strip is paired with image 102 at a matching x offset, so the two move
        // together.
        g.drawFrame(102, 5 + (timer % cycle30 < cycle30 / 2 ? timer % cycle30 : cycle30 - (timer % cycle30)), 65, 1);
        g.drawTiled(151, 0, 158 + (timer % cycle50 < cycle50 / 2 ? -(timer % cycle50) : -(cycle50 - (timer % cycle50))), 110);
        g.drawFrame(102, 151 + (timer % cycle50 < cycle50 / 2 ? -(timer % cycle50) : -(cycle50 - (timer % cycle50))), 100, 1);
        g.drawTiled(20, 0, 15 + (timer % cycle20 < cycle20 / 2 ? timer % cycle20 : cycle20 - (timer % cycle20)), 20);
        g.drawImage(102, 10 + (timer % cycle20 < cycle20 / 2 ? timer % cycle20 : cycle20 - (timer % cycle20)), 10);
        g.drawTiled(161, 0, 161 + (timer % cycle10 < cycle10 / 2 ? -(timer % cycle10) : -(cycle10 - (timer % cycle10))), 40);
        g.drawImage(102, 156 + (timer % cycle10 < cycle10 / 2 ? -(timer % cycle10) : -(cycle10 - (timer % cycle10))), 30);
    }

    private static void paintRegion(GameGraphics g, int x, int y, int w, int h) {
        g.setColor(464145);
        // Clears the whole screen before outlining the panel, so nothing under the pause panel
        // remains.
        g.fillRect(0, 0, 176, 208);
        g.setColor(464145);
        g.drawRect(x, y, w - 1, h - 1);
    }

    private void paintSoftKeys(GameGraphics g, String leftLabel, String rightLabel) {
        // A null label leaves that side blank. paintControls, paintAbout and paintPause each pass
        // null for one side.
        if (leftLabel != null) {
            font.drawText(g, 2, (208 - font.getFontHeight()) - 1, leftLabel);
            // The icon follows the left label after a 2-pixel gap, computed from textWidth.
            g.drawImage(16, 2 + font.textWidth(leftLabel) + 2, (208 - font.getFontHeight()) + 1);
        }
        if (rightLabel != null) {
            // The right label is right-aligned at x 174. The icon frame is placed left of the text
            // using its measured width, the icon width and a 2-pixel gap.
            font.drawText(g, 176 - 2, (208 - font.getFontHeight()) - 1, rightLabel, 2);
            g.drawFrame(16, ((176 - 2) - font.textWidth(rightLabel)) - LevelData.widths[16] - 2, (208 - font.getFontHeight()) + 1, 1);
        }
    }

    private void paintConfirm(GameGraphics g) {
        g.drawImage(1, 0, 0);
        g.setColor(464145);
        // Draws a 120 by 100 box at (28, 44), centred horizontally since (176 - 120) / 2 = 28. The
        // wrapped warning lines are drawn inside it at a pitch of fontHeight - 1 from y 64.
        g.fillRect(28, 44, 120, 100);
        g.setColor(4276006);
        g.drawRect(28, 44, 120, 100);
        for (int i = 0; i < items.length; i++) {
            font.drawText(g, 88, 64 + ((font.getFontHeight() - 1) * i), items[i], 1);
        }
        // The left and right answer labels sit at the box's bottom corners, matching keys -6 and
        // -7 in handleConfirmKey.
        font.drawText(g, 30, 144 - font.getFontHeight(), "\u662f", 0);
        font.drawText(g, 146, 144 - font.getFontHeight(), "\u5426", 2);
    }

    public final void clearPendingKey(int key) {
        // Ignores its argument and only stops the auto-repeat in update.
        lastKey = -9999;
    }

    public final void onKeyPressed(int key) {
        // Every key is recorded for repeat, even in states whose handler ignores it.
        lastKey = key;
        keyDelay = 5;
        byte state = midlet.getState();
        switch (state) {
            case 0:
                // Only state 0 falls through to the second switch; every other state returns.
                break;
            case 1:
                return;
            case 2:
                midlet.setState((byte) 3);
                return;
            case 3:
                handleMenuKey(key);
                return;
            case 4:
            case 5:
                handleSettingsKey(key);
                return;
            case 6:
                handlePauseKey(key);
                return;
            default:
                return;
            case 8:
                handleScrollKey(key);
                return;
            case 9:
                handleScrollKey(key);
                return;
            case 12:
                handleConfirmKey(key);
                return;
        }
        
        switch (key) {
            // Key -7 turns sound off and -6 turns it on. Either way the screen moves to state 1.
            case -7:
                SoundPlayer.stop();
                SoundPlayer.setSoundEnabled(false);
                midlet.setState((byte) 1);
                return;
            case -6:
                SoundPlayer.stop();
                SoundPlayer.setSoundEnabled(true);
                midlet.setState((byte) 1);
                return;
            default:
                return;
        }
    }

    private void updateLoading() {
        if (loadTimer != 0) {
            long startTime = GameCanvas.getTimeMillis();
            GameGraphics g = midlet.getGraphics();
            while (true) {
                // Paints cells in batches of up to five per pass. It stops once 100 ms have
                // elapsed or loadTimer is no longer negative.
                if (GameCanvas.getTimeMillis() - startTime >= 100 || loadTimer >= 0) {
                    break;
                }
                int i = loadTimer;
                while (i < loadTimer + 5 && i < 0) {
                    g.paintCell(i);
                    i++;
                }
                loadTimer = i;
            }
            progressPercent = (loadTimer * 100) / 0;
            return;
        }
        // On this path progress rises one per tick. The tick that takes it to 111 switches to
        // state 2 and starts track 0.
        progressPercent++;
        if (progressPercent > 110) {
            midlet.setState((byte) 2);
            SoundPlayer.play(0, false);
        }
    }

    private void handleMenuKey(int key) {
        switch (key) {
            case -7:
                SoundPlayer.stop();
                midlet.goBack();
                return;
            case -6:
            case -5:
            case 53:
                // Matches on the label text rather than the index, because the list built for
                // state 3 varies in length and order.
                String label = items[selectedIndex];
                if (label.equals("\u56de\u5230\u6e38\u620f")) {
                    // enterState runs before setState 11, so gameplay is prepared with the chosen
                    // argument before the state changes.
                    midlet.enterState((byte) 2);
                    SoundPlayer.stop();
                    midlet.setState((byte) 11);
                    return;
                } else if (label.equals("\u65b0\u6e38\u620f")) {
                    loadChosen = false;
                    selectedIndex = 0;
                    // A save exists, so starting or loading goes through the overwrite confirm
                    // (state 12). loadChosen records which of the two was chosen.
                    if (items[0].equals("\u56de\u5230\u6e38\u620f")) {
                        midlet.setState((byte) 12);
                        return;
                    }
                    SoundPlayer.stop();
                    midlet.enterState((byte) 0);
                    midlet.setState((byte) 11);
                    return;
                } else if (label.equals("\u8f7d\u5165\u6e38\u620f")) {
                    loadChosen = true;
                    if (items[0].equals("\u56de\u5230\u6e38\u620f")) {
                        midlet.setState((byte) 12);
                        return;
                    }
                    SoundPlayer.stop();
                    midlet.enterState((byte) 3);
                    midlet.setState((byte) 11);
                    // Unlike the direct new-game path, selectedIndex is reset only after the state
                    // change here.
                    selectedIndex = 0;
                    return;
                } else if (label.equals("\u8bbe\u7f6e")) {
                    midlet.setState((byte) 4);
                    return;
                } else if (label.equals("\u64cd\u4f5c")) {
                    midlet.setState((byte) 8);
                    return;
                } else if (label.equals("\u5173\u4e8e")) {
                    midlet.setState((byte) 9);
                    return;
                } else {
                    return;
                }
            case -2:
            case 56:
                // Movement is clamped at both ends with no wrap-around.
                if (selectedIndex < items.length - 1) {
                    selectedIndex++;
                    return;
                }
                return;
            case -1:
            case 50:
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void handleSettingsKey(int key) {
        switch (key) {
            case -7:
                boolean enabled = SoundPlayer.isSoundEnabled();
                // The sound flag changes only when the shown label disagrees with the current
                // setting, so an unchanged choice is left alone.
                if (!enabled && items[0].endsWith(" \u5f00")) {
                    SoundPlayer.setSoundEnabled(true);
                } else if (enabled && items[0].endsWith(" \u5173")) {
                    SoundPlayer.setSoundEnabled(false);
                }
                byte state = midlet.getState();
                switch (state) {
                    case 4:
                        // Returning to the menu with sound on stops playback and schedules a
                        // restart 15 ticks later. For example, timer 200 gives a restart at 215,
                        // which update performs in state 3.
                        if (items[0].endsWith(" \u5f00")) {
                            musicRestartPending = true;
                            musicRestartTick = timer + 15;
                            SoundPlayer.stop();
                        }
                        midlet.setState((byte) 3);
                        return;
                    case 5:
                        midlet.setState((byte) 6);
                        return;
                    default:
                        return;
                }
            case -6:
            case -5:
            case 53:
                // Selecting only flips the label, written in the same space-plus-suffix form that
                // buildMenu produces. Nothing is applied until key -7.
                if (selectedIndex == 0) {
                    if (items[0].endsWith(" \u5173")) {
                        items[0] = " \u5f00";
                        return;
                    }
                    items[0] = " \u5173";
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void handlePauseKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case 53:
                String label = items[selectedIndex];
                if (label.equals("\u56de\u5230\u6e38\u620f")) {
                    midlet.enterState((byte) 2);
                    SoundPlayer.stop();
                    midlet.setState((byte) 11);
                    return;
                } else if (label.equals("\u8bbe\u7f6e")) {
                    midlet.setState((byte) 5);
                    return;
                } else if (label.equals("\u56de\u5230\u83dc\u5355")) {
                    // Returning to the menu calls enterState 1 and restarts track 0 only when
                    // sound is enabled.
                    midlet.enterState((byte) 1);
                    if (SoundPlayer.isSoundEnabled()) {
                        SoundPlayer.play(0, false);
                    }
                    midlet.setState((byte) 3);
                    return;
                } else {
                    return;
                }
            case -2:
            case 56:
                if (selectedIndex < items.length - 1) {
                    selectedIndex++;
                    return;
                }
                return;
            case -1:
            case 50:
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void handleScrollKey(int key) {
        switch (key) {
            // Leaving resets selectedIndex so the main menu starts on its first item.
            case -7:
                selectedIndex = 0;
                midlet.setState((byte) 3);
                return;
            case -2:
            case 56:
                // Scrolling down stops when six lines remain from the top line. With 20 lines the
                // top index stops at 14, and with six or fewer lines it never moves.
                if (selectedIndex < items.length - 6) {
                    selectedIndex++;
                    return;
                }
                return;
            case -1:
            case 50:
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void handleConfirmKey(int key) {
        switch (key) {
            case -7:
                // Backing out keeps loadChosen as it was; the next choice in state 3 sets it
                // again.
                midlet.setState((byte) 3);
                return;
            case -6:
                SoundPlayer.stop();
                // Follows the same enterState arguments as the direct paths in handleMenuKey: 3
                // for load and 0 for new.
                if (loadChosen) {
                    midlet.enterState((byte) 3);
                } else {
                    midlet.enterState((byte) 0);
                }
                midlet.setState((byte) 11);
                return;
            default:
                return;
        }
    }

    private String getVersionText() {
        if (GameCanvas.checkIntegrity()) {
            return null;
        }
        // Reads the standard MIDlet-Version property. It returns an empty string unless the value
        // is non-blank, at least two characters long and has '.' at index 1. For example, "1.0.2"
        // becomes "V.1.0.2" and "10.1" becomes "".
        String appProperty = midlet.getAppProperty("MIDlet-Version");
        return (appProperty == null || appProperty.trim().equals("") || appProperty.length() < 2 || appProperty.charAt(1) != '.') ? "" : new StringBuffer().append("V.").append(appProperty).toString();
    }
}
