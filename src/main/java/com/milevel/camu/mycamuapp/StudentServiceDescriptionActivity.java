/*
 * Shows a read-only description screen whose content depends on which string extras the launching
 * intent carries: a category, a subcategory or a plain student description. onCreate binds the
 * views, then checks catNm, subCatNm and studDesc in that order. Each block that matches sets
 * visibility and text, so when several extras are present the settings of the later block win. The
 * description text falls back to " - " when the matching description extra is absent.
 */
package com.milevel.camu.mycamuapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class StudentServiceDescriptionActivity extends AppCompatActivity {
    private TextView lableCat, txtCatNm, lableSubCat, txtSubCat, lableDesc, txtDesc;
    private Toolbar toolbar;
    private View lineView1, lineView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_service_description);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.event_details));
            }
        }

        lableCat = (TextView) findViewById(R.id.lable_cat_name);
        txtCatNm = (TextView) findViewById(R.id.txt_cat_name);
        lableSubCat = (TextView) findViewById(R.id.lable_sub_cat);
        txtSubCat = (TextView) findViewById(R.id.txt_sub_cat_name);
        lableDesc = (TextView) findViewById(R.id.lable_decs);
        txtDesc = (TextView) findViewById(R.id.txt_desc);
        lineView1 = (View) findViewById(R.id.view1);
        lineView2 = (View) findViewById(R.id.view2);

        if (getIntent().getStringExtra("catNm")!=null){
            lableCat.setVisibility(View.VISIBLE);
            txtCatNm.setVisibility(View.VISIBLE);
            lineView1.setVisibility(View.GONE);
            lableSubCat.setVisibility(View.GONE);
            txtSubCat.setVisibility(View.GONE);
            // Shows the name followed by the code in brackets, e.g. name Hostel and code H1 give
            // "Hostel (H1)".
            txtCatNm.setText(getIntent().getStringExtra("catNm")+" ("+getIntent().getStringExtra("catCd")+")");
            if (getIntent().getStringExtra("catDesc")!=null){
                txtDesc.setText(getIntent().getStringExtra("catDesc"));
            }else {

                txtDesc.setText(" - ");

            }
        }

        // Runs even after the category block; if both extras exist, the category views are hidden
        // again and the subcategory text replaces the description.
        if (getIntent().getStringExtra("subCatNm")!=null){
            lableCat.setVisibility(View.GONE);
            txtCatNm.setVisibility(View.GONE);
            lableSubCat.setVisibility(View.VISIBLE);
            txtSubCat.setVisibility(View.VISIBLE);
            lineView1.setVisibility(View.GONE);
            // Same "name (code)" format as the category line, taken from subCatNm and subCatCd.
            txtSubCat.setText(getIntent().getStringExtra("subCatNm")+" ("+getIntent().getStringExtra("subCatCd")+")");
            if (getIntent().getStringExtra("subCatDesc")!=null){
                txtDesc.setText(getIntent().getStringExtra("subCatDesc"));
            }else {

                txtDesc.setText(" - ");

            }
        }

        // Hides every label and both divider lines, leaving only the description text; this is the
        // only block that hides lineView2.
        if (getIntent().getStringExtra("studDesc")!=null){
            lableCat.setVisibility(View.GONE);
            txtCatNm.setVisibility(View.GONE);
            lableSubCat.setVisibility(View.GONE);
            txtSubCat.setVisibility(View.GONE);
            lineView1.setVisibility(View.GONE);
            lineView2.setVisibility(View.GONE);
            if (getIntent().getStringExtra("studDesc")!=null){
                txtDesc.setText(getIntent().getStringExtra("studDesc"));
            }else {

                txtDesc.setText(" - ");

            }
        }
    }

}
