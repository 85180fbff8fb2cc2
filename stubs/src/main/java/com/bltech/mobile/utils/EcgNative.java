// Stand-in for the cuff maker's ECG/breathing algorithm library (com.bltech.mobile.utils.EcgNative,
// a JNI library that no registry serves), in plain Java with no native methods. It works on the
// 250 Hz single-lead ECG the cuff streams, one byte per sample:
// - decode_raw: the stream's bytes are the samples XOR 0x5A (the cuff stand-in encodes them so);
// - live measurement (EcgIni, EcgInserData, EcgProcessData): mains-notch and baseline filtering
//   of 500-sample blocks, R peaks found by a derivative / squaring / moving-window detector with
//   adaptive thresholds (after Pan and Tompkins), heart rate from the recent RR intervals;
// - HRV_des: the same detector over a recorded file, RR statistics (SDNN, RMSSD, LF/HF from the
//   tachogram's spectrum) turned into the six figures the report shows, and counts of the rhythm
//   findings;
// - breathing training: paced inhale/exhale phases timed by the samples, each breath rated by
//   how much the heart rate rises over the inhale (respiratory sinus arrhythmia).
// Everything is deterministic: the same samples give the same results.
package com.bltech.mobile.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EcgNative {

	private static final int SAMPLE_RATE = 250;
	private static final int BLOCK = 500;
	private static final int PENDING_CAPACITY = 10 * SAMPLE_RATE;
	private static final int ENCODING_KEY = 0x5A;
	private static final int UNKNOWN_RATE = 255;

	private static int mainsHz = 50;
	private static final short[] pending = new short[PENDING_CAPACITY];
	private static int pendingCount;
	private static Filter liveFilter = new Filter(50);
	private static BeatDetector liveDetector = new BeatDetector();

	/** Resets the live measurement; the argument is the mains frequency (Hz) to filter out. */
	public static synchronized void EcgIni(int mains) {
		mainsHz = mains > 0 ? mains : 50;
		pendingCount = 0;
		liveFilter = new Filter(mainsHz);
		liveDetector = new BeatDetector();
	}

	public static byte decode_raw(byte raw) {
		return (byte) (raw ^ ENCODING_KEY);
	}

	/** Queues one sample (0..2040); 0 when the queue is full (the caller fell behind) and it is dropped. */
	public static synchronized int EcgInserData(short sample) {
		if (pendingCount >= PENDING_CAPACITY) {
			return 0;
		}
		pending[pendingCount++] = sample;
		return 1;
	}

	/**
	 * Once 500 samples are queued: writes their filtered, inverted trace (x8 around the baseline)
	 * to out[0..499], the heart rate to hr[0] (255 while unknown) and returns 1; else 0.
	 */
	public static synchronized int EcgProcessData(short[] out, short[] hr) {
		if (pendingCount < BLOCK) {
			return 0;
		}
		for (int i = 0; i < BLOCK; i++) {
			double filtered = liveFilter.next(pending[i]);
			liveDetector.next(pending[i]);
			out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, -filtered * 8));
		}
		System.arraycopy(pending, BLOCK, pending, 0, pendingCount - BLOCK);
		pendingCount -= BLOCK;
		int rate = liveDetector.heartRate(8);
		hr[0] = (short) (rate > 0 ? rate : UNKNOWN_RATE);
		return 1;
	}

	/**
	 * Analyses a recorded file of raw (encoded) bytes. hrvDes: 0 mental stress, 1 fatigue,
	 * 2 body-mind load, 3 physical fitness (each 0..100), 4 heart age class (1 adolescent ..
	 * 5 elderly), 5 heart rate. analyze: counts of 0 irregular beats, 1 fast beats, 2 slow beats,
	 * 3 pauses (RR over 2 s), 4 missed beats, 5 premature beats. Returns LF/HF (sympathetic /
	 * parasympathetic balance); with too few beats every figure and the result are -1.
	 */
	public static float HRV_des(String ecgFilePath, int[] hrvDes, int[] analyze) throws IOException {
		BeatDetector detector = new BeatDetector();
		InputStream in = new FileInputStream(ecgFilePath);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				for (int i = 0; i < n; i++) {
					detector.next((short) ((decode_raw(buffer[i]) & 0xFF) << 3));
				}
			}
		} finally {
			in.close();
		}
		double[] rr = detector.intervalsMs();
		Arrays.fill(analyze, 0);
		double lfHf = rr.length >= 20 ? lfHfRatio(rr) : -1;
		if (lfHf <= 0) {
			Arrays.fill(hrvDes, -1);
			return -1;
		}
		double mean = 0;
		for (double v : rr) {
			mean += v;
		}
		mean /= rr.length;
		double sdnn = 0, rmssd = 0;
		for (int i = 0; i < rr.length; i++) {
			sdnn += (rr[i] - mean) * (rr[i] - mean);
			if (i > 0) {
				rmssd += (rr[i] - rr[i - 1]) * (rr[i] - rr[i - 1]);
			}
		}
		sdnn = Math.sqrt(sdnn / rr.length);
		rmssd = Math.sqrt(rmssd / (rr.length - 1));
		int stress = clampScore(100 * lfHf / (lfHf + 2));
		int fatigue = clampScore(100 - 1.5 * rmssd);
		hrvDes[0] = stress;
		hrvDes[1] = fatigue;
		hrvDes[2] = (stress + fatigue) / 2;
		hrvDes[3] = clampScore(1.5 * sdnn);
		hrvDes[4] = sdnn > 70 ? 1 : sdnn > 55 ? 2 : sdnn > 40 ? 3 : sdnn > 25 ? 4 : 5;
		hrvDes[5] = (int) Math.round(60000 / mean);

		double[] sorted = rr.clone();
		Arrays.sort(sorted);
		double reference = sorted[sorted.length / 2];
		boolean afterPremature = false;
		for (double interval : rr) {
			// The interval after a premature beat is its compensatory pause, not a finding.
			if (afterPremature) {
				afterPremature = false;
				continue;
			}
			if (interval > 2000) {
				analyze[3]++;
			} else if (interval > 1.6 * reference) {
				analyze[4]++;
			} else if (interval < 0.8 * reference) {
				analyze[5]++;
				afterPremature = true;
			} else {
				if (Math.abs(interval - reference) > 0.15 * reference) {
					analyze[0]++;
				}
				if (interval < 600) {
					analyze[1]++;
				} else if (interval > 1000) {
					analyze[2]++;
				}
			}
		}
		return Math.round(lfHf * 100) / 100f;
	}

	private static int clampScore(double value) {
		return (int) Math.max(0, Math.min(100, Math.round(value)));
	}

	/**
	 * LF (0.04-0.15 Hz) over HF (0.15-0.4 Hz) power of the RR tachogram, resampled at 4 Hz by
	 * linear interpolation; 0 when there is no HF power.
	 */
	private static double lfHfRatio(double[] rr) {
		double[] times = new double[rr.length];
		double t = 0;
		for (int i = 0; i < rr.length; i++) {
			t += rr[i] / 1000;
			times[i] = t;
		}
		int count = (int) ((times[rr.length - 1] - times[0]) * 4);
		if (count < 16) {
			return 0;
		}
		double[] even = new double[count];
		double mean = 0;
		int j = 0;
		for (int i = 0; i < count; i++) {
			double at = times[0] + i / 4.0;
			while (j < rr.length - 2 && times[j + 1] < at) {
				j++;
			}
			double f = (at - times[j]) / (times[j + 1] - times[j]);
			even[i] = rr[j] + f * (rr[j + 1] - rr[j]);
			mean += even[i];
		}
		mean /= count;
		double lf = 0, hf = 0;
		for (double freq = 0.04; freq < 0.4; freq += 0.005) {
			double re = 0, im = 0;
			for (int i = 0; i < count; i++) {
				double phase = 2 * Math.PI * freq * i / 4.0;
				re += (even[i] - mean) * Math.cos(phase);
				im += (even[i] - mean) * Math.sin(phase);
			}
			if (freq < 0.15) {
				lf += re * re + im * im;
			} else {
				hf += re * re + im * im;
			}
		}
		return hf > 0 ? lf / hf : 0;
	}

	// ---- breathing training ----

	private static int inhaleSamples, exhaleSamples;
	private static int phaseSample;
	private static boolean inhaling;
	private static BeatDetector breathDetector = new BeatDetector();
	private static int rateAtInhaleEnd;
	private static int breaths, qualitySum;

	/** Level 1 beginner, 2 middle, 3 advanced, 4 burst: the inhale and exhale lengths of the pace. */
	public static synchronized void breath_init(int level) {
		int[][] paces = { { 2500, 3500 }, { 3000, 5000 }, { 4000, 6000 }, { 4500, 1000 } };
		int[] pace = paces[Math.max(1, Math.min(4, level)) - 1];
		inhaleSamples = pace[0] * SAMPLE_RATE / 1000;
		exhaleSamples = pace[1] * SAMPLE_RATE / 1000;
		phaseSample = 0;
		inhaling = true;
		breathDetector = new BeatDetector();
		rateAtInhaleEnd = 0;
		breaths = qualitySum = 0;
	}

	/**
	 * One raw byte of the stream. ecgdata: 0 heart rate, 1 progress of the current phase (0..100),
	 * 2 1 while inhaling, 0 while exhaling. Returns the rating of a breath that just ended, from
	 * how far the heart rate rose from the end of the exhale to the end of the inhale (1 great:
	 * 5 bpm or more, 2 good: 2 or more, 3 keep going), else 0.
	 */
	public static synchronized int breath_data_input(byte raw, int[] ecgdata) {
		if (inhaleSamples == 0) {
			breath_init(1);
		}
		breathDetector.next((short) ((decode_raw(raw) & 0xFF) << 3));
		int rate = breathDetector.heartRate(1);
		int rating = 0;
		phaseSample++;
		int length = inhaling ? inhaleSamples : exhaleSamples;
		if (phaseSample >= length) {
			phaseSample = 0;
			if (inhaling) {
				rateAtInhaleEnd = rate;
			} else {
				int rise = rate > 0 && rateAtInhaleEnd > 0 ? rateAtInhaleEnd - rate : 0;
				rating = rise >= 5 ? 1 : rise >= 2 ? 2 : 3;
				breaths++;
				qualitySum += rating == 1 ? 100 : rating == 2 ? 75 : 40;
			}
			inhaling = !inhaling;
			length = inhaling ? inhaleSamples : exhaleSamples;
		}
		ecgdata[0] = rate;
		ecgdata[1] = phaseSample * 100 / length;
		ecgdata[2] = inhaling ? 1 : 0;
		return rating;
	}

	/** The session's score, 0..100: the mean over the rated breaths (0 before any). */
	public static synchronized int get_breath_quality() {
		return breaths == 0 ? 0 : qualitySum / breaths;
	}

	// ---- signal processing ----

	/** Mains notch (a moving average one mains period long) and removal of the slow baseline. */
	private static class Filter {
		private final double[] window;
		private int index;
		private double sum;
		private double baseline = Double.NaN;

		Filter(int mainsHz) {
			window = new double[Math.max(1, Math.round((float) SAMPLE_RATE / mainsHz))];
		}

		double next(double sample) {
			sum += sample - window[index];
			window[index] = sample;
			index = (index + 1) % window.length;
			double smooth = sum / window.length;
			if (Double.isNaN(baseline)) {
				baseline = sample;
			}
			baseline += (smooth - baseline) / 100;
			return smooth - baseline;
		}
	}

	/**
	 * R-peak detector: derivative, squaring, 120 ms moving-window integration, then local peaks of
	 * the integrated signal compared with a threshold between the running signal and noise peak
	 * levels; peaks within 200 ms of a beat are passed over, and the signal level is lowered
	 * while no beat comes for 2.5 s. The first 2 s only learn the levels.
	 */
	private static class BeatDetector {
		private static final int WINDOW = 30;
		private static final int LEARNING = 2 * SAMPLE_RATE;
		private static final int REFRACTORY = SAMPLE_RATE / 5;

		private final double[] squares = new double[WINDOW];
		private final List<Integer> beats = new ArrayList<Integer>();
		private double x1, x2;
		private double integral, previous;
		private boolean rising;
		private int n;
		private double signalLevel, noiseLevel;

		void next(short sample) {
			if (n == 0) {
				x1 = x2 = sample;
			}
			double derivative = sample - x2;
			x2 = x1;
			x1 = sample;
			double square = derivative * derivative;
			integral += (square - squares[n % WINDOW]) / WINDOW;
			squares[n % WINDOW] = square;
			if (integral > previous) {
				rising = true;
			} else if (rising && integral < previous) {
				rising = false;
				peak(previous, n - 1);
			}
			previous = integral;
			n++;
		}

		private void peak(double value, int position) {
			if (n < LEARNING) {
				signalLevel = Math.max(signalLevel, value);
				noiseLevel = 0.125 * value + 0.875 * noiseLevel;
				return;
			}
			double threshold = noiseLevel + 0.25 * (signalLevel - noiseLevel);
			int last = beats.isEmpty() ? -REFRACTORY : beats.get(beats.size() - 1);
			if (position - last <= REFRACTORY) {
				return;
			}
			if (value > threshold) {
				beats.add(position);
				signalLevel = 0.125 * value + 0.875 * signalLevel;
			} else {
				noiseLevel = 0.125 * value + 0.875 * noiseLevel;
				// No beat for 2.5 s: the signal level is too high (a burst of noise, or the
				// beats got smaller), so it is lowered until the beats pass again.
				if (position - (beats.isEmpty() ? LEARNING : last) > 5 * SAMPLE_RATE / 2) {
					signalLevel *= 0.5;
				}
			}
		}

		double[] intervalsMs() {
			double[] rr = new double[Math.max(0, beats.size() - 1)];
			for (int i = 0; i < rr.length; i++) {
				rr[i] = (beats.get(i + 1) - beats.get(i)) * 1000.0 / SAMPLE_RATE;
			}
			return rr;
		}

		/** bpm over up to the last intervals given; 0 with under two beats or none in the last 3 s. */
		int heartRate(int intervals) {
			int count = beats.size();
			if (count < 2 || n - beats.get(count - 1) > 3 * SAMPLE_RATE) {
				return 0;
			}
			int first = Math.max(0, count - 1 - intervals);
			double samplesPerBeat = (beats.get(count - 1) - beats.get(first)) / (double) (count - 1 - first);
			return (int) Math.round(60.0 * SAMPLE_RATE / samplesPerBeat);
		}
	}
}
