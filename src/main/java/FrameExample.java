import java.awt.Dimension;

import javax.swing.JFrame;

public class FrameExample extends JFrame {

	public FrameExample() {
		this.setSize(new Dimension(100, 100));
		// HIDE_ON_CLOSE keeps the frame and the process alive after the window is closed. The
		// validation thread then only checks isVisible.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setVisible(true);
	}

	private static class ValidationRunnable implements Runnable {
		private FrameExample frame;

		public ValidationRunnable(FrameExample frame) {
			super();
			this.frame = frame;
		}

		@Override
		public void run() {
			// Prints once a second while the frame is visible. Once the frame is hidden, the loop
			// spins without sleeping, and only an interrupt during the sleep ends it.
			do {
				if(frame.isVisible()) {
					System.out.println("validation");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
			} while(true);
		}

	}

	public static void main(String[] args) {
		FrameExample frameExample = new FrameExample();
		Thread thread = new Thread(new ValidationRunnable(frameExample));
		thread.start();
	}

}
