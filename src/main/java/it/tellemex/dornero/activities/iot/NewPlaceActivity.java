/*
 * Lets the user create a place by typing a name and picking one of five icons. The create button
 * stays hidden until the trimmed name is non-empty and an icon is chosen: the text watcher checks
 * both conditions, and selectIcon checks the name after a pick. Each icon button highlights
 * itself, stores its index as a string from "0" to "4" in selectedIcon, and resets the other four
 * to the default colour. A tap on create passes the raw name and the icon string to a
 * PlaceNameListener backed by PlaceEditPresenter2.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.presenter2.PlaceEditPresenter2;
import it.tellemex.dornero.presenter2.PlaceNameListener;
import it.telecomitalia.iotim.R;

public class NewPlaceActivity extends BaseActivity {

    private EditText placeNameInput;
    private ImageButton placeIcon1;
    private ImageButton placeIcon2;
    private ImageButton placeIcon3;
    private ImageButton placeIcon4;
    private ImageButton placeIcon5;
    private Button createButton;
    /**
     * Receives the save request; the activity only calls savePlace and has no other dealings with
     * it.
     */
    private PlaceNameListener placeCreator;
    /**
     * Null until an icon is tapped, then one of "0" to "4"; once set it is only ever replaced and
     * never cleared.
     */
    private String selectedIcon = null;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_place);

        View deleteBtn = findViewById(R.id.deletePlace);
        // The shared layout has a delete control, which is hidden in this creation screen.
        deleteBtn.setVisibility(View.GONE);
        View closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The presenter is built with this activity as its context, before any button can call it.
        placeCreator = new PlaceEditPresenter2(this);
        createButton = (Button)findViewById(R.id.btn_create);
        // Hidden at start because neither a name nor an icon has been given yet.
        createButton.setVisibility(View.GONE);
        createButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The name is sent as typed, untrimmed; trimming is used only to decide whether
                // the button is visible.
                String s = placeNameInput.getText().toString();
                placeCreator.savePlace(s, selectedIcon);

            }
        });

        placeNameInput = (EditText)findViewById(R.id.txt_name_place);
        // Only afterTextChanged has a body; the other two callbacks are empty because the
        // TextWatcher interface requires them.
        placeNameInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = placeNameInput.getText().toString().trim();

                // Shows the button only when both conditions hold and hides it otherwise, so
                // clearing the name hides it again even if an icon is selected.
                if ((text.length() > 0) && (selectedIcon != null) ){
                    createButton.setVisibility(View.VISIBLE);
                } else {
                    createButton.setVisibility(View.GONE);
                }
            }
        });

        setupPlaceIcons();
    }


    /**
     * Must run after createButton and placeNameInput are assigned, because the icon listeners
     * reach both through selectIcon.
     */
    private void setupPlaceIcons () {

        placeIcon1 = (ImageButton)findViewById(R.id.imagePlace1);
        placeIcon2 = (ImageButton)findViewById(R.id.imagePlace2);
        placeIcon3 = (ImageButton)findViewById(R.id.imagePlace3);
        placeIcon4 = (ImageButton)findViewById(R.id.imagePlace4);
        placeIcon5 = (ImageButton)findViewById(R.id.imagePlace5);


        // Every icon starts in the unselected colour, so at most one shows as selected at any
        // time.
        placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
        placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
        placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
        placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
        placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));

        placeIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon listener uses the same pattern: highlight itself, record its index,
                // then reset the other four, leaving exactly one highlighted.
                placeIcon1.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                // Icons map to string indexes in order: icon 1 is "0" and icon 5 is "4".
                selectIcon("0");
                placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
            }
        });


        placeIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeIcon2.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                selectIcon("1");
                placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
            }
        });

        placeIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeIcon3.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                selectIcon("2");
                placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
            }
        });

        placeIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeIcon4.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                selectIcon("3");
                placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
            }
        });


        placeIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeIcon5.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                selectIcon("4");
                placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
            }
        });

    }

    /**
     * Stores the pick and shows the button if a trimmed name is already present. It never hides
     * the button, because choosing an icon cannot make the form invalid.
     */
    private void selectIcon (String icon) {
        selectedIcon = icon;
        String name = placeNameInput.getText().toString();
        if (name.trim().length() > 0) {
            createButton.setVisibility(View.VISIBLE);
        }
    }
}
