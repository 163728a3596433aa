/*
 * Full-screen loading screen that blinks its caption between black and red on each repaint, draws
 * a red progress bar from loadingProgress, and starts the race once raceLoaded is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LoadingCanvas extends Canvas
{
	boolean repaintFlag;
	int frameCount;

	public LoadingCanvas()
	{
		setFullScreenMode(true);
		Bimmer.trackSelectScreen = null;
		System.gc();
		new LoadingTimer(143L).start();
		Runtime.getRuntime();
	}

	protected final void paint(Graphics g)
	{
		g.fillRect(0, 0, getWidth(), getHeight());

		if (repaintFlag)
		{
			g.setColor(0, 0, 0);
			repaintFlag = false;
		}
		else
		{
			g.setColor(255, 0, 0);
			repaintFlag = true;
		}

		g.drawString("LOADING", getWidth() / 2, getHeight() / 2 - 5,
				Graphics.HCENTER | Graphics.TOP);
		g.setColor(255, 0, 0);
		// 13 pixels per progress unit, so a progress of 5 draws a 65-pixel bar.
		g.fillRect(10, 140, Bimmer.getInstance().loadingProgress * 13, 10);
		frameCount++;

		if (Bimmer.getInstance().raceLoaded)
			startRace();
	}

	private static void startRace()
	{
		Bimmer.getInstance().showRace();
	}
}
