/*
 * Stand-in for ch.randelshofer.media.avi.AVIOutputStream, which no registry serves under that name:
 * only the members VideoRecorder calls. It writes a Motion-JPEG AVI through org.monte.media's AVIWriter.
 */
package ch.randelshofer.media.avi;

import static org.monte.media.av.FormatKeys.EncodingKey;
import static org.monte.media.av.FormatKeys.FrameRateKey;
import static org.monte.media.av.FormatKeys.MediaTypeKey;
import static org.monte.media.av.codec.video.VideoFormatKeys.DepthKey;
import static org.monte.media.av.codec.video.VideoFormatKeys.ENCODING_AVI_MJPG;
import static org.monte.media.av.codec.video.VideoFormatKeys.ENCODING_BUFFERED_IMAGE;
import static org.monte.media.av.codec.video.VideoFormatKeys.HeightKey;
import static org.monte.media.av.codec.video.VideoFormatKeys.QualityKey;
import static org.monte.media.av.codec.video.VideoFormatKeys.WidthKey;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.monte.media.av.Format;
import org.monte.media.av.FormatKeys.MediaType;
import org.monte.media.av.codec.video.JPEGCodec;
import org.monte.media.avi.AVIWriter;
import org.monte.media.math.Rational;

public class AVIOutputStream {

	public enum VideoFormat {
		JPG
	}

	private final AVIWriter writer;
	private int width;
	private int height;
	private int frameRate = 10;
	private int track = -1;

	/**
	 * The format argument is ignored and every stream is Motion-JPEG, whereas the library class
	 * picks its frame encoding from it. With JPG as the only constant, the result is the same.
	 */
	public AVIOutputStream(File file, VideoFormat format) throws IOException {
		writer = new AVIWriter(file);
	}

	public void setVideoDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void writeFrame(BufferedImage image) throws IOException {
		if (track < 0) {
			track = writer.addTrack(new Format(MediaTypeKey, MediaType.VIDEO, EncodingKey, ENCODING_AVI_MJPG,
					WidthKey, width, HeightKey, height, DepthKey, 24, FrameRateKey, new Rational(frameRate, 1),
					QualityKey, 0.9f));
			// the codec registry finds nothing on the class path: set the JPEG codec here
			JPEGCodec codec = new JPEGCodec();
			codec.setInputFormat(new Format(MediaTypeKey, MediaType.VIDEO, EncodingKey, ENCODING_BUFFERED_IMAGE, WidthKey, width,
					HeightKey, height, DepthKey, 24));
			codec.setOutputFormat(writer.getFormat(track));
			writer.setCodec(track, codec);
		}
		writer.write(track, image, 1);
	}

	public void close() throws IOException {
		writer.close();
	}
}
