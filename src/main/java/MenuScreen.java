/*
 * Shows and drives the main menu: up and down step through five entries, and select chooses one by
 * setting GameCanvas.state to a negative screen code. paintMenu draws the title image held in
 * canvas.image, which resetMenu loads only while it is null, so resetMenu must run before the
 * first paint. The canvas reference and the menu fields are static, so all instances share them,
 * and each new instance resets menuIndex to 0.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu screen with five entries.
 */
public final class MenuScreen {
	static GameCanvas canvas;

	public static Image menuImage, titleImage;
	public static int menuIndex;
	public static int menuTick;
	public static int menuLevel;
	public static int menuSelection;

	public MenuScreen(GameCanvas canvas) {
		MenuScreen.canvas = canvas;
		menuIndex = 0;
	}

	public void leaveMenu() {
	}

	/**
	 * Loads the title image if needed and clears the finished flag.
	 */
	public void resetMenu() {
		if (canvas.image == null) {
			canvas.image = GameCanvas.resources.loadImage(GameConstants.TITLE_KEY);
		}

		canvas.finished = false;
	}

	public int getNextScreen() {
		return -1;
	}

	public void paintMenu(Graphics g) {
		g.setClip(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, KeyMapper.SCREEN_WIDTH, KeyMapper.SCREEN_HEIGHT);
		// ">>" binds looser than "-", so this evaluates as (128-width)/2, which centres the image.
		g.drawImage(canvas.image, KeyMapper.SCREEN_WIDTH - canvas.image.getWidth() >> 1, KeyMapper.SCREEN_HEIGHT - canvas.image.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(16777215);
		// handleMenuKey keeps menuIndex within 0 to 4, so TextStrings.menuItems needs at least
		// five entries.
		g.drawString(TextStrings.menuItems[menuIndex], 64, 108, Graphics.BOTTOM | Graphics.HCENTER);
		GraphicsUtil.drawVerticalArrow(g, 59, 88, 0);
		GraphicsUtil.drawVerticalArrow(g, 59, 113, 1);
		GraphicsUtil.drawSoftKeyImage(g, canvas.buttonImage, TextStrings.softKeyLabels[0], 1);
	}

	/**
	 * Takes action codes from KeyMapper.mapKeyCode. Codes 2 and 8 move through the entries with
	 * wrap-around: up from 0 goes to 4, and down from 4 goes to 0. Code 3 switches to state -5
	 * only when the engine is loaded, and code 10 picks the current entry. Any other code changes
	 * nothing.
	 */
	public void handleMenuKey(int action) {
		switch (action) {
		case 2:
			if (menuIndex > 0) {
				menuIndex--;
			} else {
				menuIndex = 4;
			}
			break;
		case 3:
			if (GameCanvas.engineLoaded) {
				GameCanvas.state = -5;
			}
			break;
		case 8:
			if (menuIndex < 4) {
				menuIndex++;
			} else {
				menuIndex = 0;
			}
			break;
		case 10:
			switch (menuIndex) {
			// Clears levelPicked and sets currentLevel to 0 before switching to state -12.
			case 0:
				canvas.levelPicked = false;
				canvas.currentLevel = 0;
				GameCanvas.state = -12;
				break;
			case 1:
				GameCanvas.state = -15;
				break;
			case 2:
				GameCanvas.state = -11;
				break;
			case 3:
				GameCanvas.state = -8;
				break;
			case 4:
				// With the engine loaded, previousState is copied into savedState before the
				// switch to state -6.
				if (!GameCanvas.engineLoaded) {
					GameCanvas.state = -7;
				} else {
					canvas.savedState = GameCanvas.previousState;
					GameCanvas.state = -6;
				}
				break;
			}
			break;
		}
	}

	public void releaseMenuKey(int keyCode) {
	}
}
