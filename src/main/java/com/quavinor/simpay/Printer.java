/*
 * Lets the user pick how vouchers are printed and saves that choice in preferences. A spinner
 * offers off, two named printer types or Bluetooth, and each pick writes a numeric code under
 * keyPT, sets LoginScreen.flagX and mirrors it as ON/OFF under keySavePUO. onCreate reads the
 * saved code back to preselect the spinner and decide which controls are visible. For Bluetooth,
 * the search button runs a 12-second discovery that fills a list, and tapping an entry saves that
 * device's address and name. The test button prints a short text along the path matching the saved
 * code, while the plus button and the back key return to the main screen.
 */
package com.quavinor.simpay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.catalog.PrinterManager;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.technoprepay.tapAndGive.R;

import device.PrinterConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Printer extends Activity implements OnClickListener {
    private static final int PERMISSION_REQUEST_CODE = 1234;
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 23;

    private static final String deviceModel =  Build.MODEL;
    public static final String deviceManufacturer =  Build.MANUFACTURER;

    /**
     * Adds p to list only when it is not yet granted, then returns
     * shouldShowRequestPermissionRationale(p); a granted permission returns true and leaves list
     * unchanged. The caller treats a false result as the case that gets its own explanation
     * dialog.
     */
    private boolean addUngrantedPermission(List<String> list, String p){
        if ( checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED )  {
            list.add(p);
            return shouldShowRequestPermissionRationale(p);
        } else
            return true;
    }
    /**
     * Collects ungranted permissions (here only fine location) and requests them under
     * PERMISSION_REQUEST_CODE, whose answer arrives in onRequestPermissionsResult. When
     * addUngrantedPermission returned false for an entry, its label goes into msg and the request
     * waits for OK in a confirm dialog.
     */
    private void requestRequiredPermissions() {
        List<String> list = new ArrayList<>();
        List<String> msg = new ArrayList<>();
        if ( ! addUngrantedPermission(list,
                Manifest.permission.ACCESS_FINE_LOCATION) )
            msg.add("Show Location");

        if ( list.size() > 0 )  { // need permissions
            if (msg.size() > 0) {
                // Joins the labels with commas, e.g. ["Show Location"] gives "App need access to
                // Show Location".
                String ms = "App need access to " + msg.get(0);
                for (int i = 1; i < msg.size(); i++)
                    ms += ", " + msg.get(i);
                showConfirmDialog(ms,      // 显示窗口
                        new DialogInterface.OnClickListener () {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // list is captured by the listener, so the request sent on OK uses
                                // exactly the permissions collected above.
                                requestPermissions( list.toArray( new String[list.size()] ),
                                        PERMISSION_REQUEST_CODE );
                            }
                        } );
            } else {
                requestPermissions(list.toArray(new String[list.size()]),
                        PERMISSION_REQUEST_CODE);
            }
        }
    }
    /**
     * Only PERMISSION_REQUEST_CODE is handled here; answers for MY_PERMISSIONS_REQUEST_BLUETOOTH
     * fall through to super unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i("blue", "onRequestPermissionsResult");
        switch (requestCode) {
            // Seeding the map with GRANTED means empty result arrays leave fine location counted
            // as granted, so a cancelled request does not close the screen.
            case PERMISSION_REQUEST_CODE: {// If request is cancelled,
                // the result arrays are empty.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i],  grantResults[i]);
                // Check for ACCESS_FINE_LOCATION
                if ( perms.get(Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
                    // All Permissions Granted
                    Toast.makeText(Printer.this, "All Permission GRANTED !! Thank You :)",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // A denied fine location permission ends this activity through finish().
                    Toast.makeText(Printer.this, "One or More Permissions are DENIED Exiting App :(",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // show the confirm-cancel dialog
    private void showConfirmDialog(String msg,
                                   DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so choosing it dismisses the dialog without sending any
        // permission request.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Index i holds "SPEED:i", so the integer saved under keySavePED maps straight to a spinner
     * position.
     */
    private List<String> getSpeedOptions() {
        List<String> list = new ArrayList<>();
        list.add("SPEED:0");
        list.add("SPEED:1");
        list.add("SPEED:2");
        list.add("SPEED:3");
        list.add("SPEED:4");
        list.add("SPEED:5");
        return list;
    }
    Spinner printerSpinner;
    private List<String> printerTypes;
    /**
     * The order matters: onCreate maps saved codes to these indexes (0 off, 1 and 2 the two named
     * types, 3 Bluetooth) and the selection listener reads the label back by position.
     */
    private void initPrinterTypes() {
        // add item for Spinner
        printerTypes = new ArrayList<>();
        printerTypes.add("OFF");
        printerTypes.add("Wiseasy");
        printerTypes.add("Sunmi");
        printerTypes.add("Bluetooth");
    }
    private Button testPrintButton;
    private boolean selected;
    private Context context;
    private Button plusButton;
    private Button searchButton;
    private Spinner speedSpinner;
    private ProgressDialog progressDialog;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<String> deviceAdapter;
    private ListView deviceList;
    private TextView deviceNameView;
    private TextView scanStatusView;
    /**
     * Started on each search press; its finish ends discovery.
     */
    private CountDownTimer scanTimer;
    /**
     * The current ACTION_FOUND receiver, kept so it can be unregistered on the next search and in
     * onDestroy.
     */
    private BroadcastReceiver receiver;

    private final String[] printerNames = {"BlueBamboo", "Bluetooth"};
    private final String[] multiPrintLabels = { "Multi Print: ON", "Multi Print: OFF" };

    private final List<String> printerNameList = new ArrayList<>();
    private final List<String> multiPrintOptions = new ArrayList<>();

    private static boolean multiPrint;
    private static boolean portraitMode = false;
    /**
     * Filled by the scan receiver in the same order as deviceAdapter, so list position i names
     * foundDevices.get(i).
     */
    private ArrayList<BluetoothDevice> foundDevices=null;
    /**
     * Label of the current spinner item, set to null by onNothingSelected.
     */
    String selectedPrinterType = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        if(LoginScreen.textSizeMode.equals("0")) {
            setContentView(R.layout.printer1);
        } else {
            setContentView(R.layout.printer1_big);
        }
        // Runtime permission requests exist only from Android 6.0 (API 23); older versions grant
        // them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        }
        context = this;

        selected = false;
        plusButton = (Button) findViewById(R.id.Plus);
        Button nextButton = (Button) findViewById(R.id.NEXT);
        searchButton = (Button) findViewById(R.id.search);
        testPrintButton = (Button) findViewById(R.id.testprinter);
        speedSpinner = (Spinner) findViewById(R.id.setspeed);
        speedSpinner.setVisibility(View.INVISIBLE);
        printerSpinner =(Spinner) findViewById(R.id.printerPickUp);
        // multiPrint is true only when keySaveIsMulti reads "0".
        multiPrint = AppUtils.pref(this,"keySaveIsMulti", null, true).equals("0");
        Collections.addAll(multiPrintOptions, multiPrintLabels);

        ArrayAdapter<String> adapter = new ArrayAdapter<>( this, android.R.layout.simple_spinner_item, multiPrintOptions );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(LoginScreen.portrait)
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        nextButton.setVisibility(View.INVISIBLE);

        initPrinterTypes();
        ArrayAdapter printerTypeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, printerTypes);
        printerSpinner.setAdapter(printerTypeAdapter);
        printerSpinner.setPrompt("Choose One");
        // Maps the saved code to a spinner index: "0" gives 0 with flagX false; "7" gives 1, "8"
        // gives 2, and "5" or any other value, including "6" and null, gives 3 with flagX true.
        // Example: a saved "8" selects index 2 and sets flagX, so keySavePUO below becomes "ON".
        String savedPrinterType = AppUtils.pref(context, "keyPT", null, true);
        if("0".equals(savedPrinterType)) {
            printerSpinner.setSelection(0);
            LoginScreen.flagX = false;
        } else if("5".equals(savedPrinterType)){
            printerSpinner.setSelection(3);
            LoginScreen.flagX = true;
        } else if("7".equals(savedPrinterType)){
            printerSpinner.setSelection(1);
            LoginScreen.flagX = true;
        } else if("8".equals(savedPrinterType)){
            printerSpinner.setSelection(2);
            LoginScreen.flagX = true;
        } else {
            printerSpinner.setSelection(3);
            LoginScreen.flagX = true;
        }
        if(LoginScreen.flagX)
            AppUtils.pref(this,"keySavePUO", "ON", false);
        else
            AppUtils.pref(this,"keySavePUO", "OFF", false);
        // Configured as indeterminate and not cancelable, so once shown the user cannot dismiss it
        // with back.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(0);
        progressDialog.setTitle(getString(R.string.ID_connectWeb));
        progressDialog.setMessage(getString(R.string.ID_PLEASEWAIT));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        foundDevices=new ArrayList<>();

        TextView theView = (TextView)findViewById(R.id.textView0);
        theView.setBackgroundColor(Color.rgb(211,46,18));
        theView.setTextColor(Color.rgb(255,255,255));

        deviceList= (ListView)findViewById(R.id.listView1);
        TextView text2=(TextView)findViewById(R.id.textView2);
        deviceNameView  =(TextView)findViewById(R.id.textView1);
        scanStatusView  =(TextView)findViewById(R.id.textView3);
        // Read before any setText, so it keeps the layout's own label, used later as the prefix
        // for the saved device name.
        String ID_SELECTEDPR = deviceNameView.getText().toString();
        searchButton.setVisibility(View.INVISIBLE);
        scanStatusView.setVisibility(View.INVISIBLE);
        deviceList.setVisibility(View.INVISIBLE);
        // getDefaultAdapter returns null on hardware without Bluetooth; the handlers below check
        // for null before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // First visibility pass from flagX; the end of onCreate sets visibility again from the
        // saved code.
        if (LoginScreen.flagX) {
            testPrintButton.setVisibility(View.VISIBLE);
            deviceNameView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            testPrintButton.setVisibility(View.INVISIBLE);
            scanStatusView.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            deviceList.setVisibility(View.INVISIBLE);
        }
        // Tapping a found device cancels discovery when Bluetooth is on (asking for BLUETOOTH_SCAN
        // if missing), then saves the address under keyPA and the name under keyPANA; the test
        // print button later reads keyPA. The permission request is asynchronous, so
        // cancelDiscovery runs right after asking.
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("blue", "list clicked");
                if(bluetoothAdapter!=null && bluetoothAdapter.isEnabled()){
                    if (ContextCompat.checkSelfPermission(Printer.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Printer.this, new String[]{ Manifest.permission.BLUETOOTH_SCAN}
                                , MY_PERMISSIONS_REQUEST_BLUETOOTH);
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Printer.this, Manifest.permission.BLUETOOTH_SCAN)) {
                            Toast.makeText(Printer.this, R.string.location_permit_needed_for_ble ,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    bluetoothAdapter.cancelDiscovery();
                }

                // Position i indexes foundDevices because the receiver adds to it and to
                // deviceAdapter together.
                BluetoothDevice aa = foundDevices.get(i);
                AppUtils.pref(Printer.this, "keyPA",
                        aa.getAddress(), false);
                AppUtils.pref(Printer.this, "keyPANA",
                        aa.getName(), false);
                 aa.getName();
            }
        });
        Collections.addAll(printerNameList, printerNames);

        // add items for Speed spinner
        List<String> speedOptions = getSpeedOptions();
        ArrayAdapter<String> speedAdapter = new ArrayAdapter<>( this, android.R.layout.simple_spinner_item, speedOptions);
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speedSpinner.setAdapter(speedAdapter);

        // keySavePED must hold an integer string, since parseInt throws on anything else; values 0
        // to 5 land on the matching SPEED item.
        int selected = Integer.parseInt(AppUtils.pref(this, "keySavePED", null, true));
        speedSpinner.setSelection(selected);
        ArrayAdapter<String> printerNameAdapter = new ArrayAdapter<>( this, android.R.layout.simple_spinner_item, printerNameList);
        printerNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each selection rewrites keyPT, flagX and keySavePUO and toggles controls: "OFF" writes
        // "0" and hides test and search, the second and third entries write "7" and "8", and
        // "Bluetooth" writes "6" and shows search. Example: choosing position 3 stores "6" with
        // keySavePUO "ON".
        printerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                printerSpinner.setPrompt(printerTypes.get(position));
                selectedPrinterType = printerTypes.get(position);
                if(selectedPrinterType.equals("OFF")) {
                    LoginScreen.flagX = false;
                    AppUtils.pref(context, "keyPT", "0", false);
                    testPrintButton.setVisibility(View.INVISIBLE);
                    scanStatusView.setVisibility(View.INVISIBLE);
                    deviceNameView.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.INVISIBLE);
                    deviceList.setVisibility(View.INVISIBLE);

                } else {
                    testPrintButton.setVisibility(View.VISIBLE);
                    deviceNameView.setVisibility(View.VISIBLE);
                    // Search is shown only for the last entry, the one whose code "6" the end of
                    // onCreate treats as Bluetooth.
                    if(selectedPrinterType.equals("Wiseasy") || selectedPrinterType.equals("Sunmi"))
                        searchButton.setVisibility(View.INVISIBLE);
                    else
                        searchButton.setVisibility(View.VISIBLE);
                }
                if(selectedPrinterType.equals("Wiseasy")) {
                    LoginScreen.flagX = true;
                    AppUtils.pref(context,"keyPT", "7", false);
                } else if(selectedPrinterType.equals("Sunmi")) {
                    LoginScreen.flagX = true;
                    AppUtils.pref(context,"keyPT", "8", false);
                } else if(selectedPrinterType.equals("Bluebamboo")) {
                    LoginScreen.flagX = true;
                    AppUtils.pref(context,"keyPT", "5", false);
                 } else if(selectedPrinterType.equals("Bluetooth")) {
                    LoginScreen.flagX = true;
                    AppUtils.pref(context,"keyPT", "6", false);
                } else {
                    LoginScreen.flagX = false;
                    AppUtils.pref(context,"keyPT", "0", false);
                }
                if(LoginScreen.flagX)
                    AppUtils.pref(Printer.this,"keySavePUO", "ON", false);
                else
                    AppUtils.pref(Printer.this,"keySavePUO", "OFF", false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedPrinterType = null;
            }
        });

        // Shows the list, makes a fresh adapter, asks to enable Bluetooth if it is off, then
        // clears old results, starts discovery, swaps in a new receiver and starts the timer. With
        // no adapter nothing happens past the log line.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceList.setVisibility(View.VISIBLE);
                scanStatusView.setVisibility(View.INVISIBLE);
                deviceAdapter=new ArrayAdapter<String>(Printer.this,android.R.layout.simple_list_item_1);
                Log.i("blue", "check blue Scanner");
                if(bluetoothAdapter != null) {
                   Log.i("blue", "Blue open");
                   if (!bluetoothAdapter.isEnabled()) {
                       Log.i("blue", "Blue not enabled!!!");
                       // ACTION_REQUEST_ENABLE asks the user to turn Bluetooth on, and the result
                       // returns under request code 2; the code below continues without waiting
                       // for it.
                       Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                       discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
                       if (ContextCompat.checkSelfPermission(Printer.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                           // One request for all three: a request made while another is pending is dropped.
                           ActivityCompat.requestPermissions(Printer.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                   Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION}
                                   , MY_PERMISSIONS_REQUEST_BLUETOOTH);
                           // The toast appears only when the system reports that fine location
                           // should get a rationale, i.e. the user denied it before.
                           if (ActivityCompat.shouldShowRequestPermissionRationale(Printer.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                               Toast.makeText(Printer.this, R.string.location_permit_needed_for_ble,
                                       Toast.LENGTH_SHORT).show();
                           }

                       }
                       startActivityForResult(discoverableIntent, 2);
                    } else Log.i("blue", "Blue enabled");
                    bluetoothAdapter.isEnabled();
				// Clearing both lists together keeps adapter positions aligned with foundDevices.
				deviceAdapter.clear();
                foundDevices.clear();
                Log.i("blue", "startdiscovery");
                // Discovery runs asynchronously; each device found arrives as an ACTION_FOUND
                // broadcast to the receiver registered below.
                bluetoothAdapter.startDiscovery();
				scanStatusView.setText(getString(R.string.ID_SCANING));
				// Each search press registers a new receiver in place of the last one.
				if (receiver != null) unregisterReceiver(receiver);
				receiver=new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action=intent.getAction();
						if(BluetoothDevice.ACTION_FOUND.equals(action)){
							BluetoothDevice bluetoothDevice=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            // A device already in foundDevices is skipped, so repeated broadcasts
                            // for one device add a single row.
                            if(!foundDevices.contains(bluetoothDevice)) {
                                foundDevices.add(bluetoothDevice);
                                // On API 31 and above BLUETOOTH_CONNECT is requested here; on
                                // older versions only the rationale check and log run. The row is
                                // added in either case.
                                if (ContextCompat.checkSelfPermission(Printer.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        ActivityCompat.requestPermissions(Printer.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}
                                                , MY_PERMISSIONS_REQUEST_BLUETOOTH);
                                    }
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(Printer.this, Manifest.permission.BLUETOOTH_CONNECT)) {
                                        Toast.makeText(Printer.this, R.string.location_permit_needed_for_ble,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    Log.i("blue","BLUETOOTH CONNECT PERMISSION NOT GRANTED");
                                } else {
                                    Log.i("blue","BLUETOOTH CONNECT PERMISSION OK");
                                }
                                // Row text is "name:address"; getName can return null, which shows
                                // as "null:address".
                                deviceAdapter.add(bluetoothDevice.getName()+":"+bluetoothDevice.getAddress());
                            }
                        }
                        // Setting the adapter again on every broadcast refreshes the visible list.
                        deviceList.setAdapter(deviceAdapter);
					}
				};
				// The filter admits only ACTION_FOUND, so the receiver sees no other Bluetooth
				// actions.
				IntentFilter filter=new IntentFilter(BluetoothDevice.ACTION_FOUND);
				registerReceiver(receiver,filter);
                // 12000 ms in 1000 ms ticks; onTick does nothing, only onFinish acts.
                scanTimer = new CountDownTimer(12000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        Log.i("blue", "ono Finished");
                        // Discovery is cancelled and the status set to ALLDEVICES only when
                        // Bluetooth is on and BLUETOOTH_SCAN is granted; otherwise the permission
                        // is requested and discovery keeps running.
                        if (bluetoothAdapter.isEnabled()) {
                            if (ContextCompat.checkSelfPermission(Printer.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(Printer.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}
                                        , MY_PERMISSIONS_REQUEST_BLUETOOTH);
                                if (ActivityCompat.shouldShowRequestPermissionRationale(Printer.this, Manifest.permission.BLUETOOTH_SCAN)) {
                                    Toast.makeText(Printer.this, R.string.location_permit_needed_for_ble,
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                bluetoothAdapter.cancelDiscovery();
                                scanStatusView.setText(getString(R.string.ID_ALLDEVICES));
                            }

                        }
                    }
                }; // 12 second count down
                scanTimer.start();
                }
			}
		});

        // Opens NewMainScreen with short extra "where" = 3 and finishes this screen. setClass and
        // putExtras change the shared MainActivity intent itself, so its class and extras stay set
        // on that object.
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                short hel = 3;
                bundle.putShort("where", hel);
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(Printer.this,
                        NewMainScreen.class);
                intent.putExtras(bundle);
                startActivity(intent);
                Printer.this.finish();

            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the same shared intent, pointing it at ModeSel.
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(Printer.this,
                        ModeSel.class);
                startActivity( intent );
                Printer.this.finish();
            }
        });

        // Chooses by the saved keyPT: "7" opens a PrinterConnection and a printer activity, "8"
        // opens a different printer activity, and any code but "8" builds a PrinterManager with
        // the keyPA address.
        testPrintButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String savedPrinterType = AppUtils.pref(Printer.this,"keyPT", null, true);
                if("7".equals(savedPrinterType)) {
                    new Thread() {
                        @Override
                        public void run() {
                            // The connection is built off the UI thread and stored in the static
                            // MainActivity.dataHolder.
                            MainActivity.dataHolder = new PrinterConnection(Printer.this.getApplicationContext());
                        }
                    }.start();
                    // The test text goes into the static VoucherScreen.voucherLines before the
                    // activity starts.
                    VoucherScreen.voucherLines = new String[1];
                    VoucherScreen.voucherLines[0] = "Test\n\n\n";
                    Intent intent = MainActivity.sharedIntent;
                    intent.setClass(Printer.this, MyV1Printer.class);
                    startActivity(intent);
                }
                if("8".equals(savedPrinterType)) {
                    VoucherScreen.voucherLines = new String[1];
                    VoucherScreen.voucherLines[0] = "Test Sunmi\n\n\n";
                    Intent intent = MainActivity.sharedIntent;
                    intent.setClass(Printer.this, MySunmiPrinter.class);
                    startActivity(intent);
                } else {

                    // PrinterManager receives this activity, the value stored under keyPA and the
                    // test text; the object is only constructed here.
                    PrinterManager myPrinter = new PrinterManager( Printer.this,
                            AppUtils.pref(
                                    Printer.this, "keyPA", "", true), "Test\n\n\n");
                }
            }
        });
        // Final visibility: a saved "5" or "6" with flagX set writes PrinterType "BT" and shows
        // the label with the saved device name, e.g. label L and name N display "L: N". Any other
        // code hides the label, search button, list and status.
        savedPrinterType = AppUtils.pref(this,"keyPT", null, true);
        if(("5".equals(savedPrinterType) || "6".equals(savedPrinterType)) && LoginScreen.flagX) {
            AppUtils.pref(this,"PrinterType", "BT", false);
            deviceNameView.setText(ID_SELECTEDPR+": "+AppUtils.pref(
                    Printer.this, "keyPANA", null, true)
            );
            searchButton.setVisibility(View.VISIBLE);
            deviceNameView.setVisibility(View.VISIBLE);
            scanStatusView.setVisibility(View.INVISIBLE);
            deviceList.setVisibility(View.INVISIBLE);
        } else {
            scanStatusView.setVisibility(View.INVISIBLE);
            deviceNameView.setVisibility(View.INVISIBLE);
            deviceList.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unused; each button has its own listener set in onCreate.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver stays null until the first search press, so it is unregistered only if a search
        // ran.
        if (receiver != null) unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the plus button and returns to the main screen; returning true for
        // every key means no key press reaches default handling.
        if (keyCode  == KeyEvent.KEYCODE_BACK ) {
            plusButton.performClick();
        }
        return true;
    }
}
