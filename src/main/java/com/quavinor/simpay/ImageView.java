/*
 * Asks for a photo with the system camera as soon as the screen opens, then forwards through
 * MainActivity.sharedIntent. A result with request code 1888 reads the "data" bitmap from the
 * extras and JPEG-compresses it at quality 100; any exception there, including missing result
 * data, leads to NewMainScreen. Otherwise the next screen is TestScanActivity when
 * ProductScreen.productCode is "BH" and EnterAmount for any other code. The next button and the
 * back key both lead to NewMainScreen.
 */
package com.quavinor.simpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.technoprepay.tapAndGive.R;

import java.io.ByteArrayOutputStream;

public class ImageView extends AppCompatActivity {

    Button cameraButton;
    public Button nextButton;
    View imageViewer;

    /**
     * Short toast anchored to the bottom of the screen.
     */
    public void showToast(String text){
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code sent by the camera button.
        if(requestCode == 1888) {
            // Capture photo
            try {
                Bitmap cam_image=(Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                cam_image.compress(Bitmap.CompressFormat.JPEG,100,baos);
                baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(this, NewMainScreen.class);
                startActivity(intent);
                finish();
                return;
            }
            if (ProductScreen.productCode.equals("BH")) {
                MainActivity.sharedIntent.setClass(this, TestScanActivity.class);
            }else{
                MainActivity.sharedIntent.setClass(this, EnterAmount.class);
            }
            startActivity(MainActivity.sharedIntent);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.technoprepay.tapAndGive.R.layout.activity_image_view);
        cameraButton = (Button) findViewById(R.id.buttonPanel);
        imageViewer = findViewById(R.id.imageviewer);
        nextButton = ((Button) findViewById(com.technoprepay.tapAndGive.R.id.Plus));
        cameraButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1888);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = MainActivity.sharedIntent;
                intent.setClass(ImageView.this, NewMainScreen.class);
                startActivity(intent);
                finish();
            }
        });
        showToast("Take Driver License Photo");
        // Opens the camera right away, so the user does not need to press the button.
        cameraButton.performClick();
    }
    /**
     * Returns true for every key, so all key-down events are consumed, not only back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, NewMainScreen.class);
            startActivity(intent);
            finish();
        }

        return true;
    }
}
