import java.awt.Dimension;

import javax.swing.JFrame;

public class FrameExample extends JFrame {

	public FrameExample() {
		this.setSize(new Dimension(100, 100));
		// Closing the window ends the program, and with it the validation thread.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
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
			// Prints once a second while the frame is visible. Closing the frame ends the program,
			// and the loop with it.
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
