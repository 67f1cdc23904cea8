package com.bellarel.bestplayermusic.player.cutmusic;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * An audio file split into frames for the cutter. A frame is one MP3 frame, or a block of
 * WAV_SAMPLES_PER_FRAME sample frames of a PCM WAV file. Each frame has a gain (the RMS of its
 * decoded samples) for the waveform. Segments are written by copying the source's own frames, so
 * the output is of the same kind as the source and carries its extension.
 */
public class SoundFile {

  /**
   * Called while decoding; returning false stops decoding.
   */
  public interface ProgressListener {
    boolean reportProgress(double fractionComplete);
  }

  private static final String[] SUPPORTED_EXTENSIONS = {"mp3", "wav"};
  private static final int WAV_SAMPLES_PER_FRAME = 1024;

  private File file;
  private boolean isWav;
  private int sampleRate;
  private int channels;
  private int bitrate;
  private int samplesPerFrame;
  private int numFrames;
  private int[] frameGains;
  // Byte offset and length of each frame in the source file
  private int[] frameOffsets;
  private int[] frameLengths;
  // WAV only: format fields copied into the written header
  private int bitsPerSample;
  private int blockAlign;

  /**
   * True when the path ends in an extension this class decodes.
   */
  static boolean isSupported(String path) {
    String name = new File(path).getName();
    int dot = name.lastIndexOf('.');
    if (dot < 0) {
      return false;
    }
    String ext = name.substring(dot + 1).toLowerCase(Locale.US);
    for (String supported : SUPPORTED_EXTENSIONS) {
      if (supported.equals(ext)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null for an extension that is not decoded. Throws when the file is missing or not a
   * readable file of its kind.
   */
  public static SoundFile load(String path, ProgressListener progressListener) throws IOException {
    if (!isSupported(path)) {
      return null;
    }
    File f = new File(path);
    if (!f.exists()) {
      throw new FileNotFoundException(path);
    }
    SoundFile soundFile = new SoundFile();
    soundFile.file = f;
    if (path.toLowerCase(Locale.US).endsWith(".wav")) {
      soundFile.readWav(progressListener);
    } else {
      soundFile.readMp3(progressListener);
    }
    return soundFile;
  }

  public int getNumFrames() {
    return numFrames;
  }

  public int[] getFrameGains() {
    return frameGains;
  }

  public int getSamplesPerFrame() {
    return samplesPerFrame;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  /**
   * Average bitrate in kbps.
   */
  public int getBitrate() {
    return bitrate;
  }

  public String getChannelDescription() {
    if (channels == 1) {
      return "mono";
    }
    if (channels == 2) {
      return "stereo";
    }
    return channels + " channels";
  }

  public void writeSegment(File outputFile, int startFrame, int numFrames) throws IOException {
    writeFrames(outputFile, new int[] {startFrame, numFrames});
  }

  /**
   * Writes [startFrame, startFrame + numFrames) followed by [startFrame2, startFrame2 + numFrames2).
   */
  public void writeSegmentCutMiddle(File outputFile, int startFrame, int numFrames, int startFrame2,
      int numFrames2) throws IOException {
    writeFrames(outputFile, new int[] {startFrame, numFrames, startFrame2, numFrames2});
  }

  /**
   * Writes [startFrame, startFrame + numFrames) followed by [startFrame2, startFrame2 + numFrames2).
   */
  public void writeSegmentRepeatSelection(File outputFile, int startFrame, int numFrames, int startFrame2,
      int numFrames2) throws IOException {
    writeFrames(outputFile, new int[] {startFrame, numFrames, startFrame2, numFrames2});
  }

  /**
   * ranges holds (start frame, frame count) pairs, clamped to the frames that exist.
   */
  private void writeFrames(File outputFile, int[] ranges) throws IOException {
    long dataLength = 0;
    for (int i = 0; i < ranges.length; i += 2) {
      int start = Math.max(0, Math.min(ranges[i], numFrames));
      int end = Math.max(start, Math.min(ranges[i] + ranges[i + 1], numFrames));
      ranges[i] = start;
      ranges[i + 1] = end;
      for (int frame = start; frame < end; frame++) {
        dataLength += frameLengths[frame];
      }
    }
    RandomAccessFile in = new RandomAccessFile(file, "r");
    OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
    try {
      if (isWav) {
        out.write(wavHeader(dataLength));
      }
      byte[] buffer = new byte[0];
      for (int i = 0; i < ranges.length; i += 2) {
        for (int frame = ranges[i]; frame < ranges[i + 1]; frame++) {
          if (buffer.length < frameLengths[frame]) {
            buffer = new byte[frameLengths[frame]];
          }
          in.seek(frameOffsets[frame]);
          in.readFully(buffer, 0, frameLengths[frame]);
          out.write(buffer, 0, frameLengths[frame]);
        }
      }
      if (isWav && (dataLength & 1) != 0) {
        out.write(0);
      }
    } finally {
      in.close();
      out.close();
    }
  }

  private byte[] wavHeader(long dataLength) {
    byte[] header = new byte[44];
    putAscii(header, 0, "RIFF");
    putInt(header, 4, (int) (36 + dataLength + (dataLength & 1)));
    putAscii(header, 8, "WAVE");
    putAscii(header, 12, "fmt ");
    putInt(header, 16, 16);
    putShort(header, 20, 1);
    putShort(header, 22, channels);
    putInt(header, 24, sampleRate);
    putInt(header, 28, sampleRate * blockAlign);
    putShort(header, 32, blockAlign);
    putShort(header, 34, bitsPerSample);
    putAscii(header, 36, "data");
    putInt(header, 40, (int) dataLength);
    return header;
  }

  private static void putAscii(byte[] b, int pos, String s) {
    for (int i = 0; i < s.length(); i++) {
      b[pos + i] = (byte) s.charAt(i);
    }
  }

  private static void putInt(byte[] b, int pos, int v) {
    b[pos] = (byte) v;
    b[pos + 1] = (byte) (v >> 8);
    b[pos + 2] = (byte) (v >> 16);
    b[pos + 3] = (byte) (v >> 24);
  }

  private static void putShort(byte[] b, int pos, int v) {
    b[pos] = (byte) v;
    b[pos + 1] = (byte) (v >> 8);
  }

  private static int getInt(byte[] b, int pos) {
    return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF) << 16 | (b[pos + 3] & 0xFF) << 24;
  }

  private static int getShort(byte[] b, int pos) {
    return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8;
  }

  private static byte[] readFile(File f) throws IOException {
    RandomAccessFile in = new RandomAccessFile(f, "r");
    try {
      byte[] data = new byte[(int) in.length()];
      in.readFully(data);
      return data;
    } finally {
      in.close();
    }
  }

  /**
   * Uncompressed integer PCM (8 to 32 bits) only.
   */
  private void readWav(ProgressListener progressListener) throws IOException {
    isWav = true;
    // The samples are read frame by frame, so a long file is never held in memory at once
    RandomAccessFile in = new RandomAccessFile(file, "r");
    try {
      long fileLength = in.length();
      byte[] header = new byte[16];
      if (fileLength < 12) {
        throw new IOException("Not a WAV file: " + file);
      }
      in.readFully(header, 0, 12);
      if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
          || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
        throw new IOException("Not a WAV file: " + file);
      }
      long dataOffset = -1;
      long dataLength = 0;
      boolean haveFormat = false;
      long pos = 12;
      while (pos + 8 <= fileLength) {
        in.seek(pos);
        in.readFully(header, 0, 8);
        String id = new String(header, 0, 4, "US-ASCII");
        long size = getInt(header, 4) & 0xFFFFFFFFL;
        long body = pos + 8;
        if ("fmt ".equals(id) && size >= 16 && body + 16 <= fileLength) {
          in.readFully(header, 0, 16);
          if (getShort(header, 0) != 1) {
            throw new IOException("Not PCM: " + file);
          }
          channels = getShort(header, 2);
          sampleRate = getInt(header, 4);
          blockAlign = getShort(header, 12);
          bitsPerSample = getShort(header, 14);
          haveFormat = true;
        } else if ("data".equals(id)) {
          dataOffset = body;
          dataLength = Math.min(size, fileLength - body);
          break;
        }
        pos = body + size + (size & 1);
      }
      if (!haveFormat || dataOffset < 0 || channels < 1 || sampleRate < 1 || bitsPerSample < 8
          || bitsPerSample > 32 || blockAlign != channels * ((bitsPerSample + 7) / 8)) {
        throw new IOException("Unsupported WAV file: " + file);
      }
      samplesPerFrame = WAV_SAMPLES_PER_FRAME;
      bitrate = sampleRate * channels * bitsPerSample / 1000;
      int bytesPerSample = blockAlign / channels;
      int sampleFrames = (int) (dataLength / blockAlign);
      int frameCount = (sampleFrames + samplesPerFrame - 1) / samplesPerFrame;
      frameOffsets = new int[frameCount];
      frameLengths = new int[frameCount];
      frameGains = new int[frameCount];
      byte[] data = new byte[samplesPerFrame * blockAlign];
      in.seek(dataOffset);
      for (int frame = 0; frame < frameCount; frame++) {
        int first = frame * samplesPerFrame;
        int count = Math.min(samplesPerFrame, sampleFrames - first);
        frameOffsets[frame] = (int) (dataOffset + (long) first * blockAlign);
        frameLengths[frame] = count * blockAlign;
        in.readFully(data, 0, frameLengths[frame]);
        double sum = 0;
        for (int i = 0, p = 0; i < count * channels; i++, p += bytesPerSample) {
          double sample;
          if (bytesPerSample == 1) {
            // 8-bit WAV samples are unsigned
            sample = ((data[p] & 0xFF) - 128) << 8;
          } else {
            // Little-endian signed; the top two bytes give the 16-bit value
            sample = (data[p + bytesPerSample - 1] << 8) | (data[p + bytesPerSample - 2] & 0xFF);
          }
          sum += sample * sample;
        }
        frameGains[frame] = (int) Math.sqrt(sum / (count * channels));
        numFrames = frame + 1;
        if (progressListener != null && !progressListener.reportProgress((double) numFrames / frameCount)) {
          break;
        }
      }
    } finally {
      in.close();
    }
  }

  private void readMp3(ProgressListener progressListener) throws IOException {
    byte[] data = readFile(file);
    int capacity = 1024;
    frameOffsets = new int[capacity];
    frameLengths = new int[capacity];
    int count = 0;
    long totalBytes = 0;
    int pos = 0;
    // Skip ID3v2 tags: "ID3", version, flags, then a 28-bit size in 7-bit bytes
    while (pos + 10 <= data.length && data[pos] == 'I' && data[pos + 1] == 'D' && data[pos + 2] == '3') {
      int size = (data[pos + 6] & 0x7F) << 21 | (data[pos + 7] & 0x7F) << 14
          | (data[pos + 8] & 0x7F) << 7 | (data[pos + 9] & 0x7F);
      pos += 10 + size + ((data[pos + 5] & 0x10) != 0 ? 10 : 0);
    }
    boolean first = true;
    while (pos + 4 <= data.length) {
      int length = mp3FrameLength(data, pos);
      int next = pos + length;
      // A header counts only when another header, an ID3v1 tag or the end of the data follows
      if (length <= 0 || next > data.length || (next + 4 <= data.length && mp3FrameLength(data, next) <= 0
          && !(data[next] == 'T' && data[next + 1] == 'A' && data[next + 2] == 'G'))) {
        pos++;
        continue;
      }
      if (first) {
        first = false;
        sampleRate = mp3SampleRate(data, pos);
        channels = ((data[pos + 3] & 0xC0) == 0xC0) ? 1 : 2;
        samplesPerFrame = mp3SamplesPerFrame(data, pos);
        if (isInfoFrame(data, pos, length)) {
          // The first frame holds only the encoder's VBR info, no audio
          pos = next;
          continue;
        }
      }
      if (count == capacity) {
        capacity *= 2;
        frameOffsets = Arrays.copyOf(frameOffsets, capacity);
        frameLengths = Arrays.copyOf(frameLengths, capacity);
      }
      frameOffsets[count] = pos;
      frameLengths[count] = length;
      totalBytes += length;
      count++;
      pos = next;
    }
    if (count == 0) {
      throw new IOException("No MP3 frames in " + file);
    }
    bitrate = (int) (totalBytes * 8 * sampleRate / ((long) count * samplesPerFrame * 1000));
    frameGains = new int[count];

    // The decoder reads exactly the frames found above, so its frames and ours stay in step
    byte[] frames = new byte[(int) totalBytes];
    int p = 0;
    for (int i = 0; i < count; i++) {
      System.arraycopy(data, frameOffsets[i], frames, p, frameLengths[i]);
      p += frameLengths[i];
    }
    Bitstream bitstream = new Bitstream(new ByteArrayInputStream(frames));
    Decoder decoder = new Decoder();
    try {
      for (int i = 0; i < count; i++) {
        Header header = bitstream.readFrame();
        if (header == null) {
          break;
        }
        try {
          SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
          short[] samples = output.getBuffer();
          int length = output.getBufferLength();
          double sum = 0;
          for (int s = 0; s < length; s++) {
            sum += (double) samples[s] * samples[s];
          }
          frameGains[i] = length > 0 ? (int) Math.sqrt(sum / length) : 0;
        } catch (DecoderException e) {
          // A frame that does not decode is drawn as silence
          frameGains[i] = 0;
        }
        bitstream.closeFrame();
        numFrames = i + 1;
        if (progressListener != null && !progressListener.reportProgress((double) numFrames / count)) {
          break;
        }
      }
    } catch (BitstreamException e) {
      throw new IOException("Cannot read MP3 frames of " + file, e);
    } finally {
      try {
        bitstream.close();
      } catch (BitstreamException e) {
        // nothing left to release
      }
    }
  }

  /**
   * Returns the frame length in bytes of an MPEG audio frame header at pos, or 0 when there is no
   * valid header there.
   */
  private static int mp3FrameLength(byte[] data, int pos) {
    if (pos + 4 > data.length || (data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xE0) != 0xE0) {
      return 0;
    }
    int version = mp3Version(data, pos);
    int layer = 4 - ((data[pos + 1] >> 1) & 3);
    int bitrateIndex = (data[pos + 2] >> 4) & 0xF;
    int rateIndex = (data[pos + 2] >> 2) & 3;
    if (version < 0 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
      return 0;
    }
    int bitrate = Header.bitrates[version][layer - 1][bitrateIndex];
    int rate = Header.frequencies[version][rateIndex];
    int padding = (data[pos + 2] >> 1) & 1;
    if (layer == 1) {
      return (12 * bitrate / rate + padding) * 4;
    }
    if (layer == 3 && version != Header.MPEG1) {
      return 72 * bitrate / rate + padding;
    }
    return 144 * bitrate / rate + padding;
  }

  /**
   * The header's version as the decoder's Header numbers it, or -1 for the reserved value.
   */
  private static int mp3Version(byte[] data, int pos) {
    switch ((data[pos + 1] >> 3) & 3) {
      case 0:
        return Header.MPEG25_LSF;
      case 2:
        return Header.MPEG2_LSF;
      case 3:
        return Header.MPEG1;
      default:
        return -1;
    }
  }

  private static int mp3SampleRate(byte[] data, int pos) {
    return Header.frequencies[mp3Version(data, pos)][(data[pos + 2] >> 2) & 3];
  }

  private static int mp3SamplesPerFrame(byte[] data, int pos) {
    int layer = 4 - ((data[pos + 1] >> 1) & 3);
    if (layer == 1) {
      return 384;
    }
    if (layer == 3 && mp3Version(data, pos) != Header.MPEG1) {
      return 576;
    }
    return 1152;
  }

  /**
   * A "Xing", "Info" or "VBRI" tag near the start of the first frame marks an encoder info frame.
   */
  private static boolean isInfoFrame(byte[] data, int pos, int length) {
    for (int i = pos + 4; i + 4 <= pos + Math.min(length, 48); i++) {
      String tag = new String(new char[] {(char) data[i], (char) data[i + 1], (char) data[i + 2], (char) data[i + 3]});
      if ("Xing".equals(tag) || "Info".equals(tag) || "VBRI".equals(tag)) {
        return true;
      }
    }
    return false;
  }
}
