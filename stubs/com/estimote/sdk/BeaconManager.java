// Stand-in for the Estimote SDK's BeaconManager: reads the device's Bluetooth state; no beacon is ever in range.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RangingListener rangingListener;

	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	public interface RangingListener {
		void onBeaconsDiscovered(Region region, List<Beacon> beacons);
	}

	public BeaconManager(Context context) {
		this.context = context;
	}

	public boolean hasBluetooth() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isBluetoothEnabled() {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Calls back at once on the main thread without binding any service; Estimote's manager binds
	 * its ranging service first.
	 */
	public void connect(final ServiceReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onServiceReady();
			}
		});
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
	}

	public void setRangingListener(RangingListener listener) {
		rangingListener = listener;
	}

	// One scan, which finds no beacon.
	public void startRanging(final Region region) throws RemoteException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (rangingListener != null)
					rangingListener.onBeaconsDiscovered(region, new ArrayList<Beacon>());
			}
		});
	}

	/**
	 * Does nothing, since no scan keeps running after the single empty one.
	 */
	public void stopRanging(Region region) throws RemoteException {
	}
}
