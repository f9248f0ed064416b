/*
 * Records a changing image into an AVI file of JPEG frames at a fixed rate. The constructor opens
 * the file and sets its size and frame rate. start schedules this task on its own timer, and each
 * tick scales the image that setDataSource last supplied and appends it as a frame. stop cancels
 * the timer and closes the file. Writing and closing both lock the output stream, so a frame in
 * progress finishes before the close.
 */
package tw.com.evvelio.ikvm.util;

import ch.randelshofer.media.avi.AVIOutputStream;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoRecorder extends TimerTask {
	private final static AVIOutputStream.VideoFormat DEFAULT_FORMAT = AVIOutputStream.VideoFormat.JPG;
	private final Timer recordTimer;
	/**
	 * Volatile so that an image swapped in from another thread is seen on the next tick.
	 */
	private volatile BufferedImage dataSource;
	private final BufferedImage scaledImage;
	private final int fps;
	private final int videoWidth;
	private final int videoHeight;
	private final File file;
	private final AVIOutputStream out;
	private final AffineTransform affineTransform;
	private final RenderingHints hints;
	private final AffineTransformOp affineTransformOp;
	public VideoRecorder(File file, BufferedImage dataSource, int fps, int videoWidth, int videoHeight) throws IOException {
		this.file = file;
		this.dataSource = dataSource;
		scaledImage = new BufferedImage(videoWidth, videoHeight, BufferedImage.TYPE_INT_RGB);
		this.fps = fps;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		out = new AVIOutputStream(file, DEFAULT_FORMAT);
		out.setVideoDimension(videoWidth, videoHeight);
		out.setFrameRate(fps);
		recordTimer = new Timer();
		affineTransform = new AffineTransform();
		hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		affineTransformOp = new AffineTransformOp(affineTransform, hints);
	}
	public void start() {
		// The period is 1000/fps milliseconds by integer division, e.g. 15 fps gives 66 ms, and an
		// fps of 0 throws ArithmeticException. A TimerTask can be scheduled only once.
		recordTimer.scheduleAtFixedRate(this, 0, 1000/fps);
	}
	public void stop() throws IOException {
		recordTimer.cancel();
		
		try {
			synchronized(out) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	public void setDataSource(BufferedImage source) {
		dataSource = source;
	}
	@Override
	public void run() {
		try {
			Graphics2D graphics2D = scaledImage.createGraphics();
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// Stretches the source to the video size whatever its own size, and reuses scaledImage
			// for every frame.
			graphics2D.drawImage(dataSource, 0, 0, videoWidth, videoHeight, null);
			graphics2D.dispose();
			synchronized(out) {
				out.writeFrame(scaledImage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
