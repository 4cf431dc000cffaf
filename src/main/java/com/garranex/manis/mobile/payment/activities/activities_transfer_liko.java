/*
 * Shows a three-tab transfer form whose panels (Teman, Bank, Tunai) share one screen, with only
 * one panel visible at a time. onCreate runs a fixed chain: it reads the intent extras, binds the
 * views and sets up the toolbar, shows the first panel, applies colours and typefaces inherited
 * from activities_master, and attaches listeners. The contact links open a phone-number picker,
 * which on Android 6+ needs READ_CONTACTS first. The bank-name link opens activities_list.
 * onActivityResult copies both results back into the form by request code 1 or 2. The three submit
 * buttons only show a toast.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.R;

public class activities_transfer_liko extends activities_master implements View.OnClickListener {

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearTab, linearTeman, linearBank, linearTunai;

    private TextView tvTeman, tvBank, tvTunai,tvTemanKontak, tvBankNama, tvTunaiKontak;
    private EditText etTemanHandphone, etTemanJumlah, etBankNama, etBankNoRek, etBankJumlah, etTunaiNama, etTunaiNomor, etTunaiJumlah;
    private Button btnTeman, btnBank, btnTunai;

    private String system_menu, input, title, description, descriptionUpdate, confirm, timeout;
    private String selling_price = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_transfer_liko);
        // Order matters: title must be read before objectDeclaration puts it in the toolbar, and
        // views must be bound before objectStylish and objectAction use them, or those calls hit
        // null fields.
        getInformation();
        objectDeclaration();
        objectDefault();
        objectStylish();
        objectAction();
    }

    /**
     * Missing extras leave these fields null; a null title gives the toolbar title empty text.
     */
    private void getInformation() {
        Intent intent                   = getIntent();
        system_menu                     = intent.getStringExtra("systemMenu");
        input                           = intent.getStringExtra("input");
        title                           = intent.getStringExtra("title");
        description                     = intent.getStringExtra("description");
        descriptionUpdate               = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        background                      = (LinearLayout)    findViewById(R.id.background);
        toolbar                         = (Toolbar)         findViewById(R.id.toolbar);
        toolbarTitle                    = (TextView)        findViewById(R.id.toolbarTitle);
        linearTab                       = (LinearLayout)    findViewById(R.id.linearTab);
        tvTeman                         = (TextView)        findViewById(R.id.tvTeman);
        tvBank                          = (TextView)        findViewById(R.id.tvBank);
        tvTunai                         = (TextView)        findViewById(R.id.tvTunai);
        linearTeman                     = (LinearLayout)    findViewById(R.id.linearTeman);
        etTemanHandphone                = (EditText)        findViewById(R.id.etTemanHandphone);
        tvTemanKontak                   = (TextView)        findViewById(R.id.tvTemanKontak);
        etTemanJumlah                   = (EditText)        findViewById(R.id.etTemanJumlah);
        btnTeman                        = (Button)          findViewById(R.id.btnTeman);
        linearBank                      = (LinearLayout)    findViewById(R.id.linearBank);
        etBankNama                      = (EditText)        findViewById(R.id.etBankNama);
        tvBankNama                      = (TextView)        findViewById(R.id.tvBankNama);
        etBankNoRek                     = (EditText)        findViewById(R.id.etBankNoRek);
        etBankJumlah                    = (EditText)        findViewById(R.id.etBankJumlah);
        btnBank                         = (Button)          findViewById(R.id.btnBank);
        linearTunai                     = (LinearLayout)    findViewById(R.id.linearTunai);
        etTunaiNama                     = (EditText)        findViewById(R.id.etTunaiNama);
        etTunaiNomor                    = (EditText)        findViewById(R.id.etTunaiNomor);
        tvTunaiKontak                   = (TextView)        findViewById(R.id.tvTunaiKontak);
        etTunaiJumlah                   = (EditText)        findViewById(R.id.etTunaiJumlah);
        btnTunai                        = (Button)          findViewById(R.id.btnTunai);
        // The built-in toolbar title is made transparent so only the custom toolbarTitle view
        // shows the text. The start and end insets are both set to the inset used when a
        // navigation icon is present.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The back arrow goes through onBackPressed, so it behaves like the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
    }

    /**
     * Only the Teman panel starts visible. The tab highlight colours are not set here, so until
     * the first tab tap the tabs look as the layout defines them.
     */
    private void objectDefault() {
        linearTeman.setVisibility(View.VISIBLE);
        linearBank.setVisibility(View.GONE);
        linearTunai.setVisibility(View.GONE);
    }

    private void objectStylish() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(Color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        linearTab.setBackgroundColor(Color.parseColor(ColorDefault));

        // setBackground needs API 16; below that, setBackgroundDrawable gives the same result. The
        // screen background reuses the drawable of the static activities_home.frameBackground, so
        // that view must already exist when this screen opens, or getBackground fails on null.
        // Each field and button gets its own new drawable from customDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            etTemanHandphone.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTemanJumlah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTeman.setBackground(customDrawable.ButtonDrawable(btnTeman,30, Color3D, ColorPressed, ColorDefault));
            etBankNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankNoRek.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankJumlah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnBank.setBackground(customDrawable.ButtonDrawable(btnBank,30, Color3D, ColorPressed, ColorDefault));
            etTunaiNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiNomor.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiJumlah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTunai.setBackground(customDrawable.ButtonDrawable(btnTunai,30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etTemanHandphone.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTemanJumlah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTeman.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTeman,30, Color3D, ColorPressed, ColorDefault));
            etBankNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankNoRek.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankJumlah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnBank.setBackgroundDrawable(customDrawable.ButtonDrawable(btnBank,30, Color3D, ColorPressed, ColorDefault));
            etTunaiNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiNomor.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiJumlah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTunai.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTunai,30, Color3D, ColorPressed, ColorDefault));
        }

        // Color.parseColor throws IllegalArgumentException if any inherited colour string is
        // malformed, which would stop onCreate here.
        etTemanHandphone.setHintTextColor(Color.parseColor(ColorTextHint));
        etTemanHandphone.setTextColor(Color.parseColor(ColorText));
        etTemanHandphone.setTypeface(typeface);
        etTemanJumlah.setHintTextColor(Color.parseColor(ColorTextHint));
        etTemanJumlah.setTextColor(Color.parseColor(ColorText));
        etTemanJumlah.setTypeface(typeface);
        btnTeman.setTypeface(typeface);
        etBankNama.setHintTextColor(Color.parseColor(ColorTextHint));
        etBankNama.setTextColor(Color.parseColor(ColorText));
        etBankNama.setTypeface(typeface);
        etBankNoRek.setHintTextColor(Color.parseColor(ColorTextHint));
        etBankNoRek.setTextColor(Color.parseColor(ColorText));
        etBankNoRek.setTypeface(typeface);
        etBankJumlah.setHintTextColor(Color.parseColor(ColorTextHint));
        etBankJumlah.setTextColor(Color.parseColor(ColorText));
        etBankJumlah.setTypeface(typeface);
        btnBank.setTypeface(typeface);
        etTunaiNama.setHintTextColor(Color.parseColor(ColorTextHint));
        etTunaiNama.setTextColor(Color.parseColor(ColorText));
        etTunaiNama.setTypeface(typeface);
        etTunaiNomor.setHintTextColor(Color.parseColor(ColorTextHint));
        etTunaiNomor.setTextColor(Color.parseColor(ColorText));
        etTunaiNomor.setTypeface(typeface);
        etTunaiJumlah.setHintTextColor(Color.parseColor(ColorTextHint));
        etTunaiJumlah.setTextColor(Color.parseColor(ColorText));
        etTunaiJumlah.setTypeface(typeface);
        btnTunai.setTypeface(typeface);

    }

    private void objectAction() {
        // Each tab listener shows its own panel and hides the other two. It paints its own tab
        // opaque white and the others #80FFFFFF, white at half alpha, so the highlight always
        // follows the visible panel.
        tvTeman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTeman.setVisibility(View.VISIBLE);
                linearBank.setVisibility(View.GONE);
                linearTunai.setVisibility(View.GONE);
                tvTeman.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvBank.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvTunai.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            }
        });
        tvBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTeman.setVisibility(View.GONE);
                linearBank.setVisibility(View.VISIBLE);
                linearTunai.setVisibility(View.GONE);
                tvTeman.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvBank.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvTunai.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            }
        });
        tvTunai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTeman.setVisibility(View.GONE);
                linearBank.setVisibility(View.GONE);
                linearTunai.setVisibility(View.VISIBLE);
                tvTeman.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvBank.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvTunai.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        });
        // The two contact links and the bank name route through the activity's onClick switch below.
        tvTemanKontak.setOnClickListener(this);
        tvTunaiKontak.setOnClickListener(this);
        tvBankNama.setOnClickListener(this);
        // The three submit buttons read none of the form fields; each only shows a short toast.
        btnTeman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Dalam pengembangan", Toast.LENGTH_SHORT).show();
            }
        });
        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Dalam pengembangan", Toast.LENGTH_SHORT).show();
            }
        });
        btnTunai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Dalam pengembangan", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered with this listener reach this switch; any other id falls
        // through with no action.
        switch (view.getId()) {
            case R.id.tvTemanKontak:
            case R.id.tvTunaiKontak:
                kontak();
                break;
            case R.id.tvBankNama:
                tvBankNama();
                break;
        }
    }

    /**
     * On Android 6 and above the permission is checked at run time. If it is missing, this call
     * only asks for it (request code 1) and returns without opening the picker, so the picker
     * opens on a later tap once the permission is granted. Below API 23 the manifest grant is
     * enough and the picker opens at once. The picker's type limits it to phone-number rows, so
     * the returned Uri points at a single number.
     */
    private void kontak() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            }else{
                Intent intent               = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        }
        else{
            Intent intent               = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent,1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contact picker started in kontak, and 2 is the bank list started
        // in tvBankNama.
        switch (requestCode){
            case 1 :
                // A cancelled pick, or any result other than RESULT_OK, leaves both phone fields
                // as they were.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData         = data.getData();
                    Cursor cursor           = getApplicationContext().getContentResolver().query(contactData,null,null,null,null);
                    // An empty cursor leaves the fields unchanged, and the cursor is closed below
                    // whether or not it had a row.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex     = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // strip formatting and turn the 62 country code into a local leading 0
                        etTunaiNomor.setText(cursor.getString(columnIndex).replace(" ","").replace("-","").replace("+","").replaceFirst("^62","0").replace("(","").replace(")",""));
                        // The same number fills both the Tunai and the Teman phone fields,
                        // whichever link started the pick. Example: "+62 812-3456" loses its
                        // spaces, dashes and plus to become "628123456", then the leading 62 is
                        // replaced, giving "08123456". Parentheses are removed last.
                        etTemanHandphone.setText(cursor.getString(columnIndex).replace(" ","").replace("-","").replace("+","").replaceFirst("^62","0").replace("(","").replace(")",""));
                    }
                    if (cursor != null) cursor.close();
                }
                break;
            case 2 :
                // Unlike the contact case, the result code is not checked here. Any returned
                // Intent sets the bank name from its "bank" extra, and a missing extra gives empty
                // text.
                if (data != null) {
                    etBankNama.setText(data.getStringExtra("bank"));
                }
                break;
        }
    }

    /**
     * Opens activities_list with request code 2, which onActivityResult maps back to etBankNama.
     */
    private void tvBankNama() {
        Intent intent                   = new Intent(this, activities_list.class);
        startActivityForResult(intent, 2);
    }
}
