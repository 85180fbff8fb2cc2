// Stand-in for the blood-pressure/ECG cuff (a Bluetooth LE device), run on Robolectric's Bluetooth
// shadows: it appears to LE scans, accepts the GATT connection the app opens, offers the services
// and characteristics the app uses, and answers the commands the app writes with notifications
// in the cuff's frame format, built from the readings it is given:
// - time (0x20), body data (0x21), alarm (0x30), medication (0x33) and sedentary (0x36) settings
//   are acknowledged with 7F <command>;
// - step sync (0x50) answers 0x51 today's totals, one 0x52 per 10-minute period, 0x53 count;
// - sleep sync (0x54) answers 0x55 night summary, one 0x56 per segment, 0x57 count;
//   synced periods and segments are then cleared from the cuff's memory, as a band does;
// - ECG (0x40) and breathing (0x44) start answer 0x42 01 and stream 0x43 frames of 18 samples
//   from the waveform (250 Hz, each byte XOR 0x5A, the encoding EcgNative.decode_raw reverses)
//   until 0x41 (answered 7F 41) or 0x45; without a waveform (cuff not worn) they answer 0x42 00;
//   taken off while streaming (takenOff), it reports 0x42 00 too;
// - answers go out on the cuff's own thread, after the app's write has returned, as over the air;
// - the firmware version is the value of the device information characteristic the app reads.
// It lives with the test sources because it needs Robolectric's shadow API.
package stubs.cuff;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class CuffStandIn {

	private static final String BASE = "-0000-0000-00cb-075582842602";
	static final UUID REALTIME_SERVICE = UUID.fromString("0a10cb00" + BASE);
	static final UUID REALTIME_STEP = UUID.fromString("0a10cb01" + BASE);
	static final UUID WARNING_SERVICE = UUID.fromString("0a10cb10" + BASE);
	static final UUID SETPARAM_READ = UUID.fromString("0a10cb11" + BASE);
	static final UUID SETPARAM_WRITE = UUID.fromString("0a10cb12" + BASE);
	static final UUID WARNING_READ = UUID.fromString("0a10cb13" + BASE);
	static final UUID WARNING_WRITE = UUID.fromString("0a10cb14" + BASE);
	static final UUID SYNC_SERVICE = UUID.fromString("0a10cb20" + BASE);
	static final UUID STEP_READ = UUID.fromString("0a10cb21" + BASE);
	static final UUID STEP_WRITE = UUID.fromString("0a10cb22" + BASE);
	static final UUID SLEEP_READ = UUID.fromString("0a10cb23" + BASE);
	static final UUID SLEEP_WRITE = UUID.fromString("0a10cb24" + BASE);
	static final UUID HEART_SERVICE = UUID.fromString("0a10cb30" + BASE);
	static final UUID HEART_READ = UUID.fromString("0a10cb31" + BASE);
	static final UUID HEART_WRITE = UUID.fromString("0a10cb32" + BASE);
	static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final int ECG_KEY = 0x5A;
	private static final int SAMPLES_PER_FRAME = 18;

	/** One 10-minute activity record. */
	private static class SportPeriod {
		Date start;
		int steps, range, kcal, runMinutes, runSteps, runRange, runKcal;
	}

	/** One sleep segment; state 0 awake, 1 light, 2 and 3 deep. */
	private static class SleepSegment {
		Date begin, end;
		int state;
	}

	private final String address;
	private final String name;
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private final List<BluetoothGattCharacteristic> notifying = new ArrayList<BluetoothGattCharacteristic>();
	private final List<SportPeriod> sportPeriods = new ArrayList<SportPeriod>();
	private final List<SportPeriod> todayPeriods = new ArrayList<SportPeriod>();
	private final List<SleepSegment> sleepSegments = new ArrayList<SleepSegment>();
	private final List<byte[]> receivedCommands = Collections.synchronizedList(new ArrayList<byte[]>());
	private String firmwareVersion = "V1.0.0";
	private int[] waveform;
	private double framesPerSecond = 250.0 / SAMPLES_PER_FRAME;
	private BluetoothDevice device;
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCallback appCallback;
	private volatile Thread stream;
	private volatile boolean off;
	private final ExecutorService radio = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "cuff-radio");
			thread.setDaemon(true);
			return thread;
		}
	});

	public CuffStandIn(String address, String name) {
		this.address = address;
		this.name = name;
		BluetoothGattService realtime = service(REALTIME_SERVICE);
		notifier(realtime, REALTIME_STEP);
		BluetoothGattService warning = service(WARNING_SERVICE);
		notifier(warning, SETPARAM_READ);
		writable(warning, SETPARAM_WRITE);
		notifier(warning, WARNING_READ);
		writable(warning, WARNING_WRITE);
		BluetoothGattService sync = service(SYNC_SERVICE);
		notifier(sync, STEP_READ);
		writable(sync, STEP_WRITE);
		notifier(sync, SLEEP_READ);
		writable(sync, SLEEP_WRITE);
		BluetoothGattService heart = service(HEART_SERVICE);
		notifier(heart, HEART_READ);
		writable(heart, HEART_WRITE);
		BluetoothGattService info = service(DEVICE_INFO_SERVICE);
		info.addCharacteristic(new BluetoothGattCharacteristic(FIRMWARE_REVISION,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
	}

	private BluetoothGattService service(UUID uuid) {
		BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		services.add(service);
		return service;
	}

	private void notifier(BluetoothGattService service, UUID uuid) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE
						| BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		notifying.add(characteristic);
	}

	private void writable(BluetoothGattService service, UUID uuid) {
		service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
	}

	// ---- readings ----

	public CuffStandIn firmwareVersion(String version) {
		firmwareVersion = version;
		return this;
	}

	/** A 10-minute period starting at start; those of today also make today's totals. */
	public CuffStandIn sportPeriod(Date start, int steps, int rangeMeters, int kcal, int runMinutes,
			int runSteps, int runRangeMeters, int runKcal) {
		SportPeriod period = new SportPeriod();
		period.start = start;
		period.steps = steps;
		period.range = rangeMeters;
		period.kcal = kcal;
		period.runMinutes = runMinutes;
		period.runSteps = runSteps;
		period.runRange = runRangeMeters;
		period.runKcal = runKcal;
		synchronized (this) {
			sportPeriods.add(period);
			if (sameDay(start, new Date())) {
				todayPeriods.add(period);
			}
		}
		return this;
	}

	/** A sleep segment; state 0 awake, 1 light, 2 or 3 deep. */
	public synchronized CuffStandIn sleepSegment(Date begin, Date end, int state) {
		SleepSegment segment = new SleepSegment();
		segment.begin = begin;
		segment.end = end;
		segment.state = state;
		sleepSegments.add(segment);
		return this;
	}

	/** ECG samples (0..255, 250 Hz) streamed in a loop while a measurement runs. */
	public synchronized CuffStandIn ecgWaveform(int[] samples) {
		waveform = samples.clone();
		return this;
	}

	/** How fast ECG frames are sent; the cuff's own pace (250 Hz / 18) unless a test needs speed. */
	public CuffStandIn ecgFramesPerSecond(double frames) {
		framesPerSecond = frames;
		return this;
	}

	/** One heartbeat at the given rate (P wave, QRS, T wave on a baseline of 100), 250 Hz. */
	public static int[] beat(int bpm) {
		int[] samples = new int[250 * 60 / bpm];
		for (int i = 0; i < samples.length; i++) {
			double t = i / 250.0 - 0.25;
			double v = 100 + 8 * Math.exp(-Math.pow((t + 0.16) / 0.025, 2) / 2)
					+ 60 * Math.exp(-Math.pow(t / 0.012, 2) / 2)
					- 10 * Math.exp(-Math.pow((t - 0.03) / 0.01, 2) / 2)
					+ 15 * Math.exp(-Math.pow((t - 0.3) / 0.05, 2) / 2);
			samples[i] = (int) Math.round(v);
		}
		return samples;
	}

	/** Every frame the app wrote, in order. */
	public List<byte[]> getReceivedCommands() {
		synchronized (receivedCommands) {
			return new ArrayList<byte[]>(receivedCommands);
		}
	}

	// ---- radio ----

	/**
	 * Makes the cuff reachable: the host gets an enabled LE radio, and the cuff's device object
	 * (the one the adapter hands out for its address) gets its name and answers GATT connections.
	 */
	public BluetoothDevice install(Context context) {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::attach);
		return device;
	}

	/** Answers the LE scans running now, as an advertisement does. */
	public void advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter).getLeScanCallbacks())) {
			callback.onLeScan(device, -55, new byte[0]);
		}
	}

	/** Taken off the arm while measuring: the stream stops and the cuff reports 0x42 00, as when not worn. */
	public void takenOff() {
		synchronized (this) {
			waveform = null;
		}
		stopStream();
		radio.execute(new Runnable() {
			@Override
			public void run() {
				CuffStandIn.this.notify(HEART_READ, 0x42, 0x00);
			}
		});
	}

	/** Switched off (the end of a test): the cuff stops streaming and sends nothing more. */
	public void switchOff() {
		off = true;
		stopStream();
		radio.shutdownNow();
	}

	/** Waits until the cuff has answered every frame the app wrote so far. */
	public void answered() throws Exception {
		radio.submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get();
	}

	public boolean isConnected() {
		BluetoothGatt current = gatt;
		return current != null && shadowOf(current).isConnected();
	}

	private void attach(final BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		appCallback = shadow.getGattCallback();
		gatt = newGatt;
		shadow.setGattCallback(new Relay());
		for (BluetoothGattService service : services) {
			shadow.addDiscoverableService(service);
		}
		for (BluetoothGattCharacteristic characteristic : notifying) {
			shadow.allowCharacteristicNotification(characteristic);
		}
		characteristic(FIRMWARE_REVISION).setValue(firmwareVersion.getBytes(StandardCharsets.US_ASCII));
		// The link comes up after connectGatt has returned, as with a real radio.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(address);
			}
		});
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		for (BluetoothGattService service : services) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
			if (characteristic != null) {
				return characteristic;
			}
		}
		return null;
	}

	/** Passes every GATT event on to the app, and takes the written frames as commands. */
	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
				stopStream();
			}
			appCallback.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			appCallback.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			appCallback.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			appCallback.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			appCallback.onCharacteristicWrite(g, c, status);
			final UUID target = c.getUuid();
			final byte[] frame = c.getValue().clone();
			receivedCommands.add(frame.clone());
			// The cuff answers over the air, after the app's write has returned.
			try {
				radio.execute(new Runnable() {
					@Override
					public void run() {
						command(target, frame);
					}
				});
			} catch (RejectedExecutionException switchedOff) {
				// no answer
			}
		}
	}

	// ---- commands ----

	private void command(UUID target, byte[] frame) {
		int code = frame[0] & 0xFF;
		if (target.equals(SETPARAM_WRITE) && (code == 0x20 || code == 0x21)) {
			notify(SETPARAM_READ, 0x7F, code);
		} else if (target.equals(WARNING_WRITE) && (code == 0x30 || code == 0x33 || code == 0x36)) {
			notify(WARNING_READ, 0x7F, code);
		} else if (target.equals(STEP_WRITE) && code == 0x50) {
			syncSport();
		} else if (target.equals(SLEEP_WRITE) && code == 0x54) {
			syncSleep();
		} else if (target.equals(HEART_WRITE) && (code == 0x40 || code == 0x44)) {
			startStream();
		} else if (target.equals(HEART_WRITE) && (code == 0x41 || code == 0x45)) {
			stopStream();
			if (code == 0x41) {
				notify(HEART_READ, 0x7F, 0x41);
			}
		}
		// Alarm handled (0x32), sedentary handled (0x38) and incoming call (0x3A) need no answer.
	}

	private void notify(UUID uuid, int... bytes) {
		byte[] frame = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			frame[i] = (byte) bytes[i];
		}
		send(uuid, frame);
	}

	private void send(UUID uuid, byte[] frame) {
		BluetoothGatt current = gatt;
		if (off || current == null || !shadowOf(current).isConnected()) {
			return;
		}
		BluetoothGattCharacteristic characteristic = characteristic(uuid);
		characteristic.setValue(frame);
		appCallback.onCharacteristicChanged(current, characteristic, frame.clone());
	}

	private void syncSport() {
		List<SportPeriod> periods;
		int steps = 0, range = 0, kcal = 0;
		synchronized (this) {
			periods = new ArrayList<SportPeriod>(sportPeriods);
			sportPeriods.clear();
			for (SportPeriod period : todayPeriods) {
				steps += period.steps;
				range += period.range;
				kcal += period.kcal;
			}
		}
		byte[] sum = new byte[20];
		sum[0] = 0x51;
		putBig(sum, 1, periods.size(), 2);
		putBig(sum, 3, steps, 3);
		putBig(sum, 6, range, 3);
		putBig(sum, 9, kcal, 3);
		send(STEP_READ, sum);
		for (SportPeriod period : periods) {
			byte[] detail = new byte[20];
			detail[0] = 0x52;
			putBig(detail, 1, packTime(period.start), 4);
			putBig(detail, 5, period.steps, 2);
			putBig(detail, 7, period.range, 2);
			putBig(detail, 9, period.kcal, 2);
			detail[13] = (byte) period.runMinutes;
			detail[14] = (byte) period.runSteps;
			detail[15] = (byte) period.runRange;
			detail[16] = (byte) period.runKcal;
			send(STEP_READ, detail);
		}
		notify(STEP_READ, 0x53, periods.size());
	}

	private void syncSleep() {
		List<SleepSegment> segments;
		synchronized (this) {
			segments = new ArrayList<SleepSegment>(sleepSegments);
			sleepSegments.clear();
		}
		byte[] sum = new byte[20];
		sum[0] = 0x55;
		sum[1] = (byte) segments.size();
		if (!segments.isEmpty()) {
			putBig(sum, 2, packTime(segments.get(0).begin), 4);
			putBig(sum, 6, packTime(segments.get(segments.size() - 1).end), 4);
		}
		send(SLEEP_READ, sum);
		for (SleepSegment segment : segments) {
			byte[] detail = new byte[20];
			detail[0] = 0x56;
			detail[1] = (byte) segment.state;
			putBig(detail, 2, packTime(segment.begin), 4);
			putBig(detail, 6, packTime(segment.end), 4);
			send(SLEEP_READ, detail);
		}
		notify(SLEEP_READ, 0x57, segments.size());
	}

	private synchronized void startStream() {
		stopStream();
		if (waveform == null || waveform.length == 0) {
			notify(HEART_READ, 0x42, 0x00);
			return;
		}
		notify(HEART_READ, 0x42, 0x01);
		final int[] samples = waveform;
		final long pause = Math.max(1, Math.round(1000 / framesPerSecond));
		stream = new Thread(new Runnable() {
			@Override
			public void run() {
				int position = 0;
				while (stream == Thread.currentThread()) {
					byte[] frame = new byte[20];
					frame[0] = 0x43;
					for (int i = 1; i <= SAMPLES_PER_FRAME; i++) {
						frame[i] = (byte) ((samples[position] & 0xFF) ^ ECG_KEY);
						position = (position + 1) % samples.length;
					}
					send(HEART_READ, frame);
					try {
						Thread.sleep(pause);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "cuff-ecg");
		stream.setDaemon(true);
		stream.start();
	}

	private void stopStream() {
		Thread running = stream;
		stream = null;
		if (running != null) {
			running.interrupt();
		}
	}

	/**
	 * The cuff's packed time, as a big-endian 32-bit word: year since 2015 in bits 31-27, month
	 * (from 1) 26-23, day 22-18, hour 17-13, minute 12-7.
	 */
	static int packTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return ((c.get(Calendar.YEAR) - 2015) << 27) | ((c.get(Calendar.MONTH) + 1) << 23)
				| (c.get(Calendar.DAY_OF_MONTH) << 18) | (c.get(Calendar.HOUR_OF_DAY) << 13)
				| (c.get(Calendar.MINUTE) << 7);
	}

	private static void putBig(byte[] frame, int offset, int value, int length) {
		for (int i = 0; i < length; i++) {
			frame[offset + i] = (byte) (value >> (8 * (length - 1 - i)));
		}
	}

	private static boolean sameDay(Date a, Date b) {
		Calendar x = Calendar.getInstance();
		x.setTime(a);
		Calendar y = Calendar.getInstance();
		y.setTime(b);
		return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
	}
}
