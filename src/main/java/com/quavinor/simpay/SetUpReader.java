/*
 * Lets the operator turn reader use on or off, scan for nearby Bluetooth devices and pick one as
 * the card reader. onCreate wires every control. The toggle persists "keySaveReader" and shows or
 * hides the search controls. The search button starts discovery with a broadcast receiver that
 * fills foundDevices and the list adapter together, plus a timer that cancels discovery after
 * twelve seconds. Picking a row saves the device address under "keyRA", then builds a
 * PinPlusDevice for it and asks for device info, whose reply or error is shown through the
 * DeviceListener callbacks at the end of the class. Fine location permission is requested on API
 * 23 and later, and the screen finishes if it is denied.
 */
package com.quavinor.simpay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import info.DeviceInfoException;
import protocol.Packet;
import protocol.ReaderConfig;
import protocol.ReaderError;
import protocol.TransportType;
import reader.device.PinPlusDevice;
import reader.device.ReaderDevice;
import transport.TransportManager;

public class SetUpReader extends Activity implements ReaderDevice.DeviceListener {
	private TextView messageView;
	private ListView deviceList;
	private BluetoothAdapter bluetoothAdapter;
	private Button searchButton;
    private Button readerToggleButton;
	private Button plusButton;
	/**
	 * Rebuilt on each search click, so every new search starts from an empty list of
	 * "name:address" rows.
	 */
	private ArrayAdapter<String> deviceAdapter;
	private boolean discovering = false;
	/**
	 * Holds devices in the order they were found; list row positions are used directly as indexes
	 * into it, so it relies on rows being added to deviceAdapter in the same order.
	 */
	private ArrayList<BluetoothDevice> foundDevices = null;
	/**
	 * Replaced on each search click; only the latest timer is kept in this field.
	 */
	private CountDownTimer discoveryTimer;

	/**
	 * Adds the permission to permissionsList when it is not yet granted. Returns false only for an
	 * ungranted permission for which the system reports that no rationale should be shown; a
	 * granted permission, or an ungranted one with a rationale, returns true.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Collects the fine location permission if it is ungranted and requests it. When addPermission
     * returned false, a dialog is shown first and the request runs only if the user taps OK;
     * otherwise the request is made at once. Nothing happens when the permission is already
     * granted.
     */
    private void requestLocationPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Show Location");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "App need access to " + permissionsNeeded.get(0);
                // Joins any further entries with commas; with the single permission checked here
                // the message holds just one entry.
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showPermissionDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_ID_MULTIPLE_PERMISSIONS);
                    }
                });
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return;
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and no permission request is made.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
	
    /**
     * Request code passed to both requestPermissions calls and matched in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1234;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        deviceList = (ListView) findViewById(R.id.listView1);
        plusButton = (Button) findViewById(R.id.Plus);
        searchButton = (Button) findViewById(R.id.Search);
        messageView = (TextView) findViewById(R.id.message);
        readerToggleButton = (Button) findViewById(R.id.readeronoff);
       
        // getDefaultAdapter returns null when the device has no Bluetooth; the plus button and
        // list item handlers test for that before using it.
        bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
        foundDevices = new ArrayList<BluetoothDevice>();
      	
      	// Location permission for the reader
    	if (Build.VERSION.SDK_INT >= 23) {
            requestLocationPermissions();
        }   	
        
        // Hidden by default and shown only when the saved reader setting is "ON".
        searchButton.setVisibility(View.INVISIBLE);
        
        String testing =AppUtils.pref(SetUpReader.this, "keySaveReader", "" , true);
        // Any stored value other than exactly "ON" takes the OFF branch.
        if (testing .equals("ON")) {
            readerToggleButton.setText("Reader:ON");              	
            searchButton.setVisibility(View.VISIBLE);
           
        } else {
            readerToggleButton.setText("Reader:OFF");
            searchButton.setVisibility(View.INVISIBLE);
            deviceList.setVisibility(View.INVISIBLE);
        }	
        
        searchButton.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// A fresh adapter on every click drops rows from earlier searches; the receiver
        		// attaches it to the list once a broadcast arrives.
        		deviceAdapter = new ArrayAdapter<String>(SetUpReader.this, android.R.layout.simple_list_item_1);  // search device list adapter
        		
        		// When Bluetooth is off, the enable request is launched only if BLUETOOTH_CONNECT
        		// is granted; without it the click ends here. After launching the request the code
        		// goes straight on to discovery without waiting for the result.
        		if (! bluetoothAdapter.isEnabled()) {
        			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        			enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
        			int permissionLocation = ContextCompat.checkSelfPermission(SetUpReader.this, Manifest.permission.BLUETOOTH_CONNECT);
        			if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
        				return;
        			}
        			startActivityForResult(enableBtIntent, 1);
        			if (bluetoothAdapter.isEnabled()){
                    }
        		}
        		// Clearing both lists together keeps row positions in deviceAdapter matched to
        		// indexes in foundDevices for the item click handler.
        		deviceAdapter.clear();
        		foundDevices.clear();
        		bluetoothAdapter.startDiscovery();

        		// A new receiver is registered on each click; it runs on the main thread, so it
        		// can update the views directly.
        		BroadcastReceiver br = new BroadcastReceiver() {

        			@Override
        			public void onReceive(Context context, Intent intent) {
        				String action = intent.getAction();
        				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        					// Get the BluetoothDevice object from the Intent
        					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        					// Add the name and address to an array adapter to show in a ListView
        					if(!foundDevices.contains(device)){
        						// The contains test drops repeated ACTION_FOUND broadcasts for the
        						// same device. The device is recorded first, and its row is added
        						// only when BLUETOOTH_CONNECT is granted, since reading the name
        						// needs it on newer platform versions.
        						foundDevices.add(device);
        						int permissionBTConnect = ContextCompat.checkSelfPermission(SetUpReader.this, Manifest.permission.BLUETOOTH_CONNECT);
        						if (permissionBTConnect != PackageManager.PERMISSION_GRANTED) {
        							return;
        						}
        						deviceAdapter.add(device.getName() + ":" + device.getAddress());
        					}
        				}
        				// Set on every broadcast, including repeats, so the list always shows the
        				// adapter of the current search.
        				deviceList.setAdapter(deviceAdapter);
        			}
        		};

        		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        		registerReceiver(br, filter);

        		// Fires once after 12000 ms; the 1000 ms ticks do nothing.
        		discoveryTimer = new CountDownTimer(12000, 1000) {
        			@Override
        			public void onTick(long millisUntilFinished) {

        			}

        			@Override
        			public void onFinish() {
        				// Discovery is cancelled only if Bluetooth is still on and BLUETOOTH_SCAN
        				// is granted; otherwise the timer ends without cancelling.
        				if (bluetoothAdapter.isEnabled()){
                            // stop discovery when the timer runs out
                            int permissionLocation = ContextCompat.checkSelfPermission(SetUpReader.this, Manifest.permission.BLUETOOTH_SCAN);
                            if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                                return;

                            }
                            bluetoothAdapter.cancelDiscovery();
                        }
        			}
        		};           
        		discoveryTimer.start(); 
        	}
        });


        readerToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the button text itself, so these labels must
                // match the ones set in onCreate exactly.
                if (readerToggleButton.getText().equals("Reader:ON"))
                {
                    readerToggleButton.setText("Reader:OFF");
                    // Saved at once, so the next onCreate restores the same state.
                    AppUtils.pref(SetUpReader.this, "keySaveReader", "OFF", false );
                    searchButton.setVisibility(View.INVISIBLE);
                    deviceList.setVisibility(View.INVISIBLE);

                }
                else
                {
                    readerToggleButton.setText("Reader:ON");
                    AppUtils.pref(SetUpReader.this, "keySaveReader", "ON", false );
                    searchButton.setVisibility(View.VISIBLE);
                    deviceList.setVisibility(View.VISIBLE);
                }
            }
        });	
        
		plusButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Discovery is stopped before leaving; if BLUETOOTH_SCAN is not granted the click
				// returns and the screen stays open.
				if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
					int permBTConnect = ContextCompat.checkSelfPermission(SetUpReader.this, Manifest.permission.BLUETOOTH_SCAN);
					if (permBTConnect != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					bluetoothAdapter.cancelDiscovery();
				}
				// Reuses MainActivity's shared intent, changing its target class and adding
				// "where" = 3 to its extras before starting NewMainScreen and closing this screen.
				Bundle bb = new Bundle();
				bb.putShort("where", (short)3);
				Intent t1 = MainActivity.sharedIntent;
				t1.setClass(SetUpReader.this, NewMainScreen.class);
				t1.putExtras(bb);
				startActivity(t1);
				finish();
			}	
		});	  

        deviceList.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Same discovery stop as the plus button; the pick is ignored when BLUETOOTH_SCAN
                // is missing.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    int permBTConnect = ContextCompat.checkSelfPermission(SetUpReader.this, Manifest.permission.BLUETOOTH_SCAN);
                    if (permBTConnect != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    bluetoothAdapter.cancelDiscovery();
                }
                // position is the tapped row and indexes foundDevices directly; for example,
                // tapping the second row selects foundDevices.get(1).
                BluetoothDevice device = foundDevices.get(position);
                // The address is saved under "keyRA" before the reader is contacted, so it is kept
                // even if the reader never answers.
                AppUtils.pref(SetUpReader.this, "keyRA", device.getAddress(), false);

                String deviceAddressAndName = device.getName();
                messageView.setText("Now using:\n" + deviceAddressAndName);

                // Joins the picked reader and asks it for its device info (firmware).
                PinPlusDevice reader = new PinPlusDevice(new TransportManager(SetUpReader.this), ReaderDevice.DeviceId.ID_SUMUP,
                        new ReaderConfig(device.getAddress(), TransportType.BLUETOOTH_SMART));
                // start2 is given this activity, which implements ReaderDevice.DeviceListener;
                // requestDeviceInfo is issued only after createAdapter and start2 have run.
                reader.createAdapter();
                reader.start2(SetUpReader.this);
                reader.requestDeviceInfo();

            }
        });
    }

    /**
     * Seeds the map with fine location as granted, then overwrites it with each returned result. A
     * result array that leaves the permission out therefore counts as granted, and only an
     * explicit denial shows the toast and finishes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Pairs permissions[i] with grantResults[i], as the platform supplies two arrays
                // of the same length.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for the location permission
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "All Permission GRANTED !! Thank You :)", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "One or More Permissions are DENIED Exiting App :(", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default:
                // Other request codes go to the platform's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        
    }
    
    

    // Reader callbacks come on the reader's threads: the firmware version or the error is shown.
    @Override public void onDeviceInfoReceived(final ReaderDevice readerDevice) {
        // Each reply appends a "Firmware:" line under the existing text rather than replacing it.
        runOnUiThread(new Runnable() {
            public void run() {
                messageView.setText(messageView.getText() + "\nFirmware: " + readerDevice.getDeviceData().getFirmwareVersion());
            }
        });
    }

    @Override public void onError(ReaderDevice device, List<Packet> resp, final ReaderError transportError) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The error is appended in its string form after any earlier message lines.
                messageView.setText(messageView.getText() + "\n" + transportError);
            }
        });
    }

    /**
     * The remaining listener callbacks have empty bodies; this screen reacts only to device info
     * and errors.
     */
    @Override public void onEnteredProtectedMode(ReaderDevice device, Packet recvdPacket) { }
    @Override public void onWaitingForCardResultPinPlus(ReaderDevice device, Packet recvdPacket) { }
    @Override public void onDisplayTextPleaseWait(ReaderDevice sumupDevice) { }
    @Override public void onReady(ReaderDevice readerDevice) { }
    @Override public void onPrepareFileLoadResult(ReaderDevice device) { }
    @Override public void onStopped(ReaderDevice device) { }
    @Override public void onStarted(ReaderDevice device) { }
    @Override public void onProcessedMessage(ReaderDevice readerDevice, List<Packet> replies) { }
    @Override public void onCardStatusResult(ReaderDevice readerDevice, Packet packet) { }
    @Override public void onLoadFileResult(ReaderDevice device) { }
    @Override public void onDeviceInfoError(DeviceInfoException e, TransportType transportType) { }
}
