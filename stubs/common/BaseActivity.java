// Stand-in for the base screen of the Bluetooth shelf-label (ESL) SDK's sample screens: an AppCompat
// activity (the screens call getSupportActionBar()).
package common;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
