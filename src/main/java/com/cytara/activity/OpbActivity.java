/*
 * Shows account information from a remote bank service in an Android screen, and moves on once a
 * merchant account is found. On start it fetches the user and checks whether any of the user's
 * views belongs to AppConfig.bankId. Only then does it fetch the account list and search the
 * routing addresses for one containing the letter M; on a match it records the account in
 * AppConfig and in preferences, then opens ProductScreen through MainActivity.sharedIntent. Each
 * network call runs in an AsyncTask: doInBackground parses the reply into static AppConfig fields,
 * and onPostExecute updates the two text views on the UI thread. Menu items each run one more
 * request and show a table and the raw reply beside a summary built from AppConfig, while the plus
 * button and the back key both leave for NewMainScreen.
 */
package com.cytara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import config.AppConfig;

import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.MainActivity;
import com.quavinor.simpay.NewMainScreen;
import com.quavinor.simpay.ProductScreen;
import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zg.NetworkException;

/**
 * Activity that drives the bank lookups; lookup results are kept in AppConfig, not in instance
 * fields, so they outlive this screen and feed the summary label.
 */
public class OpbActivity extends Activity {

    /**
     * Main output area: it holds the loading text, then the startup message, and for menu actions
     * the table text followed by the raw reply. onCreate makes it scrollable.
     */
    private TextView accountsJsonView = null;
    /**
     * Receives the multi-line summary of AppConfig values after each menu action.
     */
    private TextView accountsLabelView = null;

    /**
     * Clicked from code by onKeyDown when the back key is pressed, as well as by the user.
     */
    Button plusButton;

    /**
     * This view and amountField are made invisible in onCreate before any request starts.
     */
    private TextView hiddenTextView = null;
    private EditText amountField = null;
    public List<Object> items = new ArrayList<Object>();

    // Pretty-prints JSON: breaks lines after commas and around brackets outside quoted strings,
    // indenting nested levels with tabs.
    public static String formatJson(String json) {
        final StringBuilder result = new StringBuilder();
        // The indent gains one tab per opening bracket and loses one per closing bracket.
        // replaceFirst on an empty indent leaves it empty, so extra closers do not throw.
        String indent = "";
        // escaped flips on each backslash, so a pair of backslashes cancels out; any other
        // character clears it.
        boolean escaped = false;
        boolean inQuotes = false;
        char character;
        int i;
        // json must not be null, since its length is read directly.
        for (i = 0; i < json.length(); ++i) {
            character = json.charAt(i);
            // A quote toggles the in-string state only when no unpaired backslash comes before it,
            // so an escaped quote inside a string value does not end the string.
            if (character == '"') {
                if (!escaped) inQuotes = !inQuotes;
            } else if (character == '\\') {
                escaped = !escaped;
            } else escaped = false;
            // Commas and brackets inside strings, or right after a backslash, are copied
            // unchanged; only structural ones cause line breaks.
            if (!inQuotes && !escaped) {
                if (character == ',') {
                    result.append(character + "\n" + indent);
                } else if ((character == ']') || character == '}') {
                    // The indent shrinks before the closer is written, so the closer lines up with
                    // its opener.
                    indent = indent.replaceFirst("\t", "");
                    result.append("\n" + indent + character);
                } else if ((character == '[') || (character == '{')) {
                    // The opener goes on its own line at the outer indent, and the content after
                    // it starts one tab deeper.
                    result.append("\n" + indent + character + "\n");
                    indent = indent + "\t";
                    result.append(indent);
                } else
                    result.append(character);
            } else {
                result.append(character);
            }
        }

        // For {"a":[1,2]} the result is \n{\n\t"a":\n\t[\n\t\t1,\n\t\t2\n\t]\n}, so output for an
        // object starts with a newline. Text with no brackets or commas comes back unchanged, and
        // empty input gives empty output.
        return result.toString();
    }

    /**
     * Starts the account-list lookup and returns at once. The returned text is only a placeholder
     * and says nothing about the outcome, which arrives later through onPostExecute.
     */
    public String findMerchantAccount() {
        // A one-element array lets the anonymous task set a flag declared here, since local
        // variables captured by an inner class must be effectively final.
        final boolean[] merFound = {false};
        AsyncTask<Void, Void, String> taskGetListAccounts = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                JSONObject accountsResponse;
                try {
                    // Runs on the AsyncTask background thread, so the network call does not block
                    // the UI; a NetworkException here ends the task with the connection message.
                    accountsResponse = AppConfig.getAccounts();
                    Log.w("JCV", formatJson(accountsResponse.toString()));
                    // Starts as a single space and is not reset per account, so an account with no
                    // routings has its balances judged by the previous account's last address.
                    String lastRouting = " ";
                    try {
                        // If the accounts array is missing, the whole scan is skipped and merFound
                        // stays false.
                        JSONArray list = accountsResponse.getJSONArray("accounts");
                        for (int i = 0; i < list.length(); i++) {
                            // account_id, bank_id and label are read outside the inner try blocks,
                            // so a missing one stops the scan of every later account.
                            JSONObject jsonObject = list.getJSONObject(i);
                            String id = jsonObject.getString("account_id");
                            String bankId = jsonObject.getString("bank_id");
                            String label = jsonObject.getString("label");
                            // Routings and balances each have their own try, so a malformed
                            // routing list still lets this account's balances be read.
                            try {
                                JSONArray listAccounts = jsonObject.getJSONArray("account_routings");
                                for (int j = 0; j < listAccounts.length(); j++) {
                                    JSONObject jsonAccount = listAccounts.getJSONObject(j);
                                    String scheme = jsonAccount.getString("scheme");
                                    String address = jsonAccount.getString("address");
                                    // Any address containing the letter M counts as the merchant
                                    // routing. Its account id and address go into AppConfig and
                                    // preferences, and Subscribed is set to 1; when several
                                    // addresses match, the last one wins.
                                    if (address.contains("M")) {
                                        AppConfig.merchantAccountId = id;
                                        AppConfig.cardNumber = address;
                                        merFound[0] = true;
                                        AppUtils.pref(OpbActivity.this, "keyMer", address, false);
                                        AppUtils.pref(OpbActivity.this, "Subscribed", "1", false);
                                    } else if (address.equals(AppConfig.cardNumber)) {
                                        AppConfig.cardAccountId = id;
                                    }
                                    // Balances below are assigned by this last address. With
                                    // routings X1 then M7 they count as merchant balances; with M7
                                    // then X1 they go to the card fields only if X1 equals
                                    // cardNumber.
                                    lastRouting = address;
                                }
                            } catch (JSONException e) {
                                Log.w("JCV", "JSONException:" + e.toString());
                                e.printStackTrace();
                            }
                            try {
                                JSONArray list2 = jsonObject.getJSONArray("balances");
                                // Each balance entry overwrites the one before, so with several
                                // entries the last one's amount and currency remain in AppConfig.
                                for (int k = 0; k < list2.length(); k++) {
                                    JSONObject balance = list2.getJSONObject(k);
                                    String type = balance.getString("type");
                                    String currency = balance.getString("currency");
                                    String amount = balance.getString("amount");
                                    Log.w("JCV",
                                            type + " " + currency + " " + amount
                                                    + "\n");
                                    if (lastRouting.contains("M")) {
                                        AppConfig.merchantBalance = amount;
                                        AppConfig.merchantCurrency = currency;
                                        merFound[0] = true;
                                    } else if (lastRouting.equals(AppConfig.cardNumber)) {
                                        AppConfig.cardBalance = amount;
                                        AppConfig.cardCurrency = currency;
                                    }
                                }
                            } catch (JSONException e) {
                                Log.w("JCV", "JSONException:" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        Log.w("JCV", "JSONException:" + e.toString());
                        e.printStackTrace();
                    }
                } catch (NetworkException e) {
                    // The failure comes before any parsing, so merFound is still false and
                    // onPostExecute shows this message without leaving the screen.
                    return ("Sorry, there was an error!, Internet ok?");
                }
                if (merFound[0]) {
                    // cardNumber now holds the merchant routing address stored by the routing
                    // loop.
                    return "Found:" + AppConfig.cardNumber;
                }
                // Reached when no routing contained M, including when the accounts array could not
                // be read.
                return ("Acmepay merchant account not found, contact support");
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread. Since these messages hold no brackets, formatJson only
                // adds a break after each comma; the network message splits after its two commas.
                Log.w("JCV", formatJson(result));
                accountsJsonView.setText(formatJson(result));
                if (merFound[0]) {
                    // The static shared intent is retargeted rather than a new one built, so any
                    // extras already on it travel to ProductScreen, and it keeps pointing there
                    // for later users.
                    Intent intentLaunch = MainActivity.sharedIntent;

                    intentLaunch.setClass(OpbActivity.this, ProductScreen.class);
                    startActivity(intentLaunch);
                    // Finishing removes this screen, so returning from ProductScreen does not land
                    // back here.
                    OpbActivity.this.finish();
                }
            }
        };

        // An AsyncTask instance runs only once, so each call builds and executes a new one.
        taskGetListAccounts.execute();

        return "Processing..";
    }


    /**
     * Fetches the user record in the background, then chains to findMerchantAccount only when one
     * of the user's views belongs to AppConfig.bankId. Like findMerchantAccount, it returns a
     * placeholder at once.
     */
    public String loadUserInfo() {
        final boolean[] bankFound = {false};
        AsyncTask<Void, Void, String> taskGetUserInfo = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                JSONObject accountsResponse;
                try {
                    accountsResponse = AppConfig.getUser();
                    Log.w("JCV", formatJson(accountsResponse.toString()));
                    // These reads sit outside the inner try. If either key is missing, the outer
                    // JSONException catch only prints the trace, and the task still returns
                    // Success with bankFound false.
                    AppConfig.userName = accountsResponse.getString("username");
                    AppConfig.userId = accountsResponse.getString("user_id");
                    // views is read as text and parsed again into an object whose list array holds
                    // one entry per view, each with bank_id, account_id and view_id.
                    String views = accountsResponse.getString("views");
                    Log.w("JCV", views + "\n");
                    // Malformed views text skips the bank check, which leaves bankFound false and
                    // ends the chain here.
                    try {
                        JSONObject viewsObj = new JSONObject(views);
                        JSONArray list = viewsObj.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            String bank_id = jsonObject.getString("bank_id");
                            String account_id = jsonObject.getString("account_id");
                            String view_id = jsonObject.getString("view_id");
                            Log.w("JCV",
                                    bank_id + " " + account_id + " " + view_id
                                            + "\n");
                            // One matching bank_id is enough; later entries never clear the flag.
                            if (bank_id.equals(AppConfig.bankId)) {
                                if (!bankFound[0]) {
                                    bankFound[0] = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.w("JCV", "JSONException:" + e.toString());
                        e.printStackTrace();
                    }
                } catch (NetworkException e) {
                    return ("Sorry, there was an error!, Internet ok?");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is returned whether or not the bank was found; only bankFound decides
                // whether the next lookup runs.
                return ("Success");
            }

            @Override
            protected void onPostExecute(String result) {
                Log.w("JCV", formatJson(result));
                // Replaces the loading text with Success or the network message; when the chain
                // continues, findMerchantAccount overwrites it later.
                accountsJsonView.setText(formatJson(result));
                if (bankFound[0]) {
                    // The account lookup starts only after the user lookup has finished, so its
                    // bank check has already passed.
                    findMerchantAccount();
                }
            }
        };
        taskGetUserInfo.execute();
        return "Processing...";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in activity_main; otherwise findViewById gives null
        // and the following calls on that view fail.
        setContentView(R.layout.activity_main);
        accountsLabelView = (TextView) findViewById(R.id.private_accounts_label);
        accountsJsonView = (TextView) findViewById(R.id.private_accounts_json);
        // Lets the long reply text scroll inside the view.
        accountsJsonView.setMovementMethod(new ScrollingMovementMethod());
        amountField = (EditText) findViewById(R.id.enteramount);
        hiddenTextView = (TextView) findViewById(R.id.myEditText);
        plusButton = (Button) findViewById(R.id.Plus);
        hiddenTextView.setVisibility(View.INVISIBLE);
        amountField.setVisibility(View.INVISIBLE);
        // Stays visible until the first task's onPostExecute replaces it.
        accountsJsonView.setText("Retrieving information, please wait...");
        // The bank API calls below read its URL and the login token, set up here.
        AppConfig.init(this);
        // Starts the lookup chain. result is only the placeholder string, because the real outcome
        // arrives later on the UI thread.
        String result = loadUserInfo();
        Log.w("JCV", "Result:" + result);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The where value 0 is put on MainActivity.sharedIntent, not on the intent started
                // here, so it reaches whatever reads that shared intent instead of travelling with
                // this launch.
                Bundle dataBundle = new Bundle();
                dataBundle.putShort("where", (short) 0);
                Intent data = new Intent(OpbActivity.this, NewMainScreen.class);
                MainActivity.sharedIntent.putExtras(dataBundle);
                // NO_HISTORY keeps NewMainScreen out of the back stack once the user leaves it.
                data.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(data);
                OpbActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a buy item with id 0 ahead of the inflated main menu and always shows it in the
        // action bar; its empty title is replaced at once by button_buy.
        menu.add(0, 0, 0, "")
                .setTitle(getString(R.string.button_buy))
                .setIcon(R.drawable.scan_icon)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // These arrays let the task write results on the background thread and read them in
        // onPostExecute; of labels, only labels[3] goes into the summary.
        final String[] labels = {" ", " ", " ", " "};
        // values[0] holds the readable table. It stays a single space for items that build none,
        // so the shown text then starts with a space.
        final String[] values = {" "};
        AsyncTask<Void, Void, String> taskGetListAccountAccess = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                JSONObject accountsResponse = null;
                try {
                    // item can be read inside the anonymous task because the parameter is
                    // effectively final. Each branch handles one menu id, and an id matching none
                    // leaves accountsResponse null.
                    int id = item.getItemId();
                    if (id == R.id.getUser) {
                        accountsResponse = AppConfig.getUser();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        labels[0] = "N/A";
                        labels[1] = "N/A";
                        labels[2] = "N/A";
                        labels[3] = " ";
                        AppConfig.userName = accountsResponse.getString("username");
                        AppConfig.userId = accountsResponse.getString("user_id");
                        labels[1] = accountsResponse.getString("views");
                        String views = accountsResponse.getString("views");
                        Log.w("JCV", views + "\n");
                        boolean bankFound = false;
                        try {
                            JSONObject viewsObj = new JSONObject(views);
                            JSONArray list = viewsObj.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                String bank_id = jsonObject.getString("bank_id");
                                String account_id = jsonObject.getString("account_id");
                                String view_id = jsonObject.getString("view_id");
                                String info = " " + bank_id + " " + account_id + " " + view_id + "\n";
                                Log.w("JCV",
                                        bank_id + " " + account_id + " " + view_id
                                                + "\n");
                                // The header is written only for the first entry. An empty list
                                // leaves values[0] as a single space, which is then replaced by
                                // the not-found text because bankFound stays false.
                                if (i == 0) values[0] = "bank_id      Account_id    view_id\n";
                                if (bank_id.equals(AppConfig.bankId)) {
                                    if (!bankFound) {
                                        bankFound = true;
                                    }
                                }
                                values[0] += info;
                            }
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                        // If none of the user's views has AppConfig.bankId, the not-found text
                        // replaces the table, and the raw reply is still shown below it.
                        if (!bankFound)
                            values[0] = "ACCOUNT NOT FOUND IN ACMEPAY! CONTACT SUPPORT";
                    } else if (id == R.id.getMerchant) {
                        accountsResponse = AppConfig.getMerchant();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        labels[0] = accountsResponse.getString("id");
                        // This id replaces any merchant account id found by the startup lookup.
                        AppConfig.merchantAccountId = accountsResponse.getString("id");
                    } else if (id == R.id.getBalance) {
                        accountsResponse = AppConfig.getBalance();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        // Unlike the account scan, only the first balance entry (i == 0) sets
                        // merchantBalance and merchantCurrency; later entries are only added as
                        // rows.
                        AppConfig.merchantAccountId = accountsResponse.getString("account_id");
                        labels[1] = accountsResponse.getString("label");
                        try {
                            JSONArray list = accountsResponse.getJSONArray("balances");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject balance = list.getJSONObject(i);
                                String type = balance.getString("type");
                                String currency = balance.getString("currency");
                                String amount = balance.getString("amount");
                                String info = " " + type + " " + currency + " " + amount + "\n";
                                Log.w("JCV", type + " " + currency + " " + amount + "\n");
                                if (i == 0) {
                                    // For balances [{A, USD, 5}, {B, EUR, 2}], values[0] becomes
                                    // this header plus the rows " A USD 5" and " B EUR 2", and the
                                    // merchant balance becomes 5 USD.
                                    values[0] = "Type      Currency    Amount\n";
                                    AppConfig.merchantBalance = amount;
                                    AppConfig.merchantCurrency = currency;
                                }
                                values[0] += info;
                            }
                            // Returning the table instead of the raw reply means onPostExecute
                            // shows it twice, once as prefix and once as result. A parse failure
                            // falls through to the raw reply instead.
                            return values[0];
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                    } else if (id == R.id.getMerchantTransactions) {
                        accountsResponse = AppConfig.getMerchantTransactions();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        try {
                            // Each transaction's details, value and new_balance fields are read as
                            // text and parsed again, giving a two-line entry per transaction.
                            JSONArray list = accountsResponse.getJSONArray("transactions");
                            // The catch sits outside the loop, so one malformed transaction stops
                            // the listing but keeps the entries already added.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                String id2 = jsonObject.getString("id");
                                String details = jsonObject.getString("details");
                                JSONObject jsonDetails = new JSONObject(details);
                                String type = jsonDetails.getString("type");
                                String completed = jsonDetails.getString("completed");
                                String value = jsonDetails.getString("value");
                                JSONObject jsonValue = new JSONObject(value);
                                String rValue = jsonValue.getString("amount") + " " +
                                        jsonValue.getString("currency");
                                String newbalance = jsonDetails.getString("new_balance");
                                JSONObject jsonNB = new JSONObject(newbalance);
                                String nbValue = jsonNB.getString("amount") + " " + jsonValue.getString("currency");
                                String info = " " + id2 + " " + type + " " + completed + "\nValue: " + rValue + " Balance: " + nbValue + "\n\n";
                                Log.w("JCV",
                                        id2 + "\n"
                                                + info + "\n\n");
                                // The header is written only for the first entry; an empty list
                                // leaves values[0] as a single space.
                                if (i == 0) values[0] = "ID      DETAILS\n";
                                values[0] += info;
                            }
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                    } else if (id == R.id.getGiftCardlist) {
                        // Same account scan as findMerchantAccount, except that it writes no
                        // preferences, does not navigate, and only a routing containing M sets
                        // accFound.
                        accountsResponse = AppConfig.getAccounts();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        labels[2] = "N/A";
                        labels[3] = " ";
                        boolean accFound = false;
                        String lastRouting = " ";
                        try {
                            JSONArray list = accountsResponse.getJSONArray("accounts");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                String id2 = jsonObject.getString("account_id");
                                String bankId = jsonObject.getString("bank_id");
                                String label = jsonObject.getString("label");
                                try {
                                    JSONArray listAccounts = jsonObject.getJSONArray("account_routings");
                                    for (int j = 0; j < listAccounts.length(); j++) {
                                        JSONObject jsonAccount = listAccounts.getJSONObject(j);
                                        String scheme = jsonAccount.getString("scheme");
                                        String address = jsonAccount.getString("address");
                                        if (address.contains("M")) {
                                            AppConfig.merchantAccountId = id2;
                                            AppConfig.cardNumber = address;
                                            accFound = true;
                                        } else if (address.equals(AppConfig.cardNumber)) {
                                            AppConfig.cardAccountId = id2;
                                        }
                                        lastRouting = address;
                                    }
                                } catch (JSONException e) {
                                    Log.w("JCV", "JSONException:" + e.toString());
                                    e.printStackTrace();
                                }
                                try {
                                    JSONArray list2 = jsonObject.getJSONArray("balances");
                                    for (int k = 0; k < list2.length(); k++) {
                                        JSONObject balance = list2.getJSONObject(k);
                                        String type = balance.getString("type");
                                        String currency = balance.getString("currency");
                                        String amount = balance.getString("amount");
                                        Log.w("JCV",
                                                type + " " + currency + " " + amount
                                                        + "\n");
                                        if (lastRouting.contains("M")) {
                                            AppConfig.merchantBalance = amount;
                                            AppConfig.merchantCurrency = currency;
                                        } else if (lastRouting.equals(AppConfig.cardNumber)) {
                                            AppConfig.cardBalance = amount;
                                            AppConfig.cardCurrency = currency;
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.w("JCV", "JSONException:" + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }

                        // When a merchant routing was found, values[0] stays a single space, so
                        // only the raw reply is shown.
                        if (!accFound)
                            values[0] = ("ACCOUNT NOT FOUND IN ACMEPAY! CONTACT SUPPORT");

                    } else if (id == R.id.getGiftCardTrasactions) {
                        // Builds the same two-line entries as the merchant transaction branch,
                        // from the gift card reply.
                        accountsResponse = AppConfig.getGiftCardTransactions();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        try {
                            JSONArray list = accountsResponse.getJSONArray("transactions");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                String id2 = jsonObject.getString("id");
                                String details = jsonObject.getString("details");
                                JSONObject jsonDetails = new JSONObject(details);
                                String type = jsonDetails.getString("type");
                                String completed = jsonDetails.getString("completed");
                                String value = jsonDetails.getString("value");
                                JSONObject jsonValue = new JSONObject(value);
                                String rValue = jsonValue.getString("amount") + " " +
                                        jsonValue.getString("currency");
                                String newbalance = jsonDetails.getString("new_balance");
                                JSONObject jsonNB = new JSONObject(newbalance);
                                String nbValue = jsonNB.getString("amount") + " " + jsonValue.getString("currency");
                                String info = " " + id2 + " " + type + " " + completed + "\nValue: " + rValue + " Balance: " + nbValue + "\n\n";
                                Log.w("JCV",
                                        id2 + "\n"
                                                + info + "\n\n");
                                if (i == 0) values[0] = "ID      DETAILS\n";
                                values[0] += info;
                            }
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                    } else if (id == R.id.GiftCardSell) {
                        accountsResponse = AppConfig.sellGiftCard();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        // values[0] first holds the formatted reply, so the full JSON is still
                        // shown if the balance fields cannot be parsed; on success the currency
                        // table replaces it.
                        values[0] = formatJson(accountsResponse.toString());
                        try {
                            AppConfig.cardAccountId = accountsResponse.getString("account_id");
                            // balance is read as text and parsed again into an object with
                            // currency and amount.
                            String balance = accountsResponse.getString("balance");
                            JSONObject jsonObject = new JSONObject(balance);
                            String currency = jsonObject.getString("currency");
                            String amount = jsonObject.getString("amount");
                            String info = " " + currency + " " + amount + "\n";
                            Log.w("JCV", currency + " " + amount + "\n");
                            values[0] = " Currency    Amount\n";
                            AppConfig.cardBalance = amount;
                            AppConfig.cardCurrency = currency;
                            values[0] += info;
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                    } else if (id == R.id.GiftCardBalance) {
                        accountsResponse = AppConfig.getGiftCardBalance();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        // account_id and label are read outside the inner try, so a missing one
                        // ends the task through the outer catch with the not-found message.
                        AppConfig.cardAccountId = accountsResponse.getString("account_id");
                        labels[1] = accountsResponse.getString("label");
                        try {
                            JSONArray list = accountsResponse.getJSONArray("balances");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject balance = list.getJSONObject(i);
                                String type = balance.getString("type");
                                String currency = balance.getString("currency");
                                String amount = balance.getString("amount");
                                String info = " " + type + " " + currency + " " + amount + "\n";
                                Log.w("JCV", type + " " + currency + " " + amount + "\n");
                                // Only the first balance entry sets the card balance and currency,
                                // as in the merchant balance branch.
                                if (i == 0) {
                                    values[0] = "Type      Currency    Amount\n";
                                    AppConfig.cardBalance = amount;
                                    AppConfig.cardCurrency = currency;
                                }
                                values[0] += info;
                            }
                            // As in the merchant balance branch, the table is returned and so
                            // shown twice; a parse failure falls through to the raw reply.
                            return values[0];
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                    } else if (id == R.id.GiftCardReload) {
                        accountsResponse = AppConfig.reloadGiftCard();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        // Same fallback as the sell branch: the formatted reply first, replaced by
                        // the table on success.
                        values[0] = formatJson(accountsResponse.toString());
                        try {
                            AppConfig.cardAccountId = accountsResponse.getString("account_id");
                            String balance = accountsResponse.getString("balance");
                            JSONObject jsonObject = new JSONObject(balance);
                            String currency = jsonObject.getString("currency");
                            String amount = jsonObject.getString("amount");
                            String info = " " + currency + " " + amount + "\n";
                            Log.w("JCV", currency + " " + amount + "\n");
                            values[0] = " Currency    Amount\n";
                            AppConfig.cardBalance = amount;
                            AppConfig.cardCurrency = currency;
                            values[0] += info;
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                    } else if (id == R.id.GiftCardRedeem) {
                        accountsResponse = AppConfig.redeemGiftCard();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                        // Same fallback as the sell branch: the formatted reply first, replaced by
                        // the table on success.
                        values[0] = formatJson(accountsResponse.toString());
                        try {
                            AppConfig.cardAccountId = accountsResponse.getString("account_id");
                            String balance = accountsResponse.getString("balance");
                            JSONObject jsonObject = new JSONObject(balance);
                            String currency = jsonObject.getString("currency");
                            String amount = jsonObject.getString("amount");
                            String info = " " + currency + " " + amount + "\n";
                            Log.w("JCV", currency + " " + amount + "\n");
                            values[0] = " Currency    Amount\n";
                            AppConfig.cardBalance = amount;
                            AppConfig.cardCurrency = currency;
                            values[0] += info;
                        } catch (JSONException e) {
                            Log.w("JCV", "JSONException:" + e.toString());
                            e.printStackTrace();
                        }
                    } else if (id == R.id.banklist) {
                        // The bank list and account access replies are only logged and shown raw;
                        // values[0] stays a single space.
                        accountsResponse = AppConfig.getBankList();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                    } else if (id == R.id.login) {
                        // Logging in again marks the app as unsubscribed and clears stored
                        // credentials, then opens OAuthActivity and closes this screen. The
                        // single-space return leaves the text views almost empty until the screen
                        // goes.
                        AppUtils.pref(OpbActivity.this, "Subscribed", "0", false);
                        AppConfig.clearCredentials(OpbActivity.this);
                        Intent ouAuth_intent = new Intent(OpbActivity.this, OAuthActivity.class);
                        startActivity(ouAuth_intent);
                        OpbActivity.this.finish();
                        return " ";
                    } else if (id == R.id.AccountAccess) {
                        accountsResponse = AppConfig.getAccountAccess();
                        Log.w("JCV", formatJson(accountsResponse.toString()));
                    }
                } catch (NetworkException e) {
                    // Any network failure in a branch ends the task with this message. values[0]
                    // may still hold text set earlier in that branch, and it is shown above the
                    // message.
                    Log.w("JCV", "Error:2" + e.toString());
                    String s = Log.getStackTraceString(e);
                    return ("Sorry, there was an error! Did you log in?");
                } catch (JSONException e) {
                    Log.w("JCV", e.toString());
                    e.printStackTrace();
                    // Catches JSONExceptions from reads outside the inner try blocks.
                    return ("Information requested not found!");
                }
                // Reached by branches that do not return early; null means no request was made
                // because the id matched no branch.
                return (accountsResponse == null ? " " : accountsResponse.toString());
            }

            @Override
            protected void onPostExecute(String result) {
                // Table text first, then a blank line, then the raw reply or message.
                accountsJsonView.setText(values[0] + "\n\n" + result);
                // The summary is rebuilt from AppConfig every time, so it also reflects values
                // stored by the startup lookup and by earlier menu actions.
                String labelToDisplay = "UserName: " + AppConfig.userName +
                        "\nUserID: " + AppConfig.userId +
                        "\nMerchant Account: " + AppConfig.merchantAccountId +
                        "\nMerchant Balance: " + AppConfig.merchantBalance + " " + AppConfig.merchantCurrency +
                        "\nCard Num: " + AppConfig.cardNumber +
                        "\nCard Balance: " + AppConfig.cardBalance + " " + AppConfig.cardCurrency +
                        "\nCard Acct: " + AppConfig.cardAccountId +
                        "\n\nInfo: \n" + labels[3];
                accountsLabelView.setText(labelToDisplay);
            }
        };

        // Each selection builds its own task, and each result overwrites both text views.
        taskGetListAccountAccess.execute();

        // The default result is returned without waiting for the request.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the plus button and leaves for NewMainScreen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            plusButton.performClick();
        }
        // true is returned for every key, so super is never called and no key press reaches the
        // default Activity handling.
        return true;
    }


}
