/*
 * Shows a searchable, fixed list of bank and e-wallet names and returns the tapped name to the
 * activity that opened it. The names go into a JSONArray that is handed to
 * adapter_activities_list. Each change in the search field passes the full current text to that
 * adapter's filter. A tap reads the visible row title and finishes with RESULT_FIRST_USER and a
 * "bank" extra, which the caller receives only if it started this screen for a result.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_list;

import org.json.JSONArray;

public class activities_list extends activities_master {
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etSearch;
    private ListView listItem;

    /**
     * Initialised at declaration so objectDefault can append to it. onCreate fills it once per
     * instance.
     */
    private JSONArray data = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_list);
        objectDeclaration();
        objectDefault();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration() {
        background              = (LinearLayout)findViewById(R.id.background);
        toolbar                 = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle            = (TextView)findViewById(R.id.toolbarTitle);
        etSearch                = (EditText)findViewById(R.id.etSearch);
        listItem                = (ListView)findViewById(R.id.listItem);

        // TITLE
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();
            }
        });

        // The title is fixed here, unlike screens that take it from an extra.
        toolbarTitle.setText("Bank");
    }

    private void objectDefault() {
        // The list shows names in the order they are put, so a new entry must be inserted where it
        // should appear.
        data.put("ALTOPAY");
        data.put("ANZ BANK");
        data.put("ATMB LSB");
        data.put("ATMB PLUS");
        data.put("BANK AGRIS");
        data.put("BANK AGRO NIAGA");
        data.put("BANK ANTARDAERAH");
        data.put("BANK ARTHA GRAHA");
        data.put("BANK ARTOS IND");
        data.put("BANK BANTEN");
        data.put("BANK BCA");
        data.put("BANK BCA SYARIAH");
        data.put("BANK BENGKULU");
        data.put("BANK BJB SYARIAH");
        data.put("BANK BNI");
        data.put("BANK BRI");
        data.put("BANK BRI SYARIAH");
        data.put("BANK BTPN SYARIAH");
        data.put("BANK BUKOPIN");
        data.put("BANK BUMI ARTA");
        data.put("BANK CAPITAL INDONESIA TBK");
        data.put("BANK CHINA TRUST INDONESIA");
        data.put("BANK CIMB NIAGA");
        data.put("BANK COMMONWEALTH");
        data.put("BANK DANAMON");
        data.put("BANK DBS INDONESIA");
        data.put("BANK DINAR");
        data.put("BANK DKI");
        data.put("BANK EKA");
        data.put("BANK EKONOMI");
        data.put("BANK FINNET");
        data.put("BANK GANESHA");
        data.put("BANK HARDA");
        data.put("BANK ICBC INDONESIA");
        data.put("BANK INA PERDANA");
        data.put("BANK INDEX SELINDO");
        data.put("BANK JABAR");
        data.put("BANK JASA JAKARTA");
        data.put("BANK JATENG");
        data.put("BANK JATIM");
        data.put("BANK KEB HANA");
        data.put("BANK KESEJAHTERAAN EKONOMI");
        data.put("BANK LAMPUNG");
        data.put("BANK MALUKU");
        data.put("BANK MANDIRI");
        data.put("BANK MANTAP");
        data.put("BANK MASPION");
        data.put("BANK MAYAPADA");
        data.put("BANK MAYBANK INDOCORP");
        data.put("BANK MAYORA");
        data.put("BANK MEGA");
        data.put("BANK MESTIKA");
        data.put("BANK MUAMALAT");
        data.put("BANK NAGARI");
        data.put("BANK NTT");
        data.put("BANK NUSANTARA PARAHYANGAN");
        data.put("BANK OCBC INDOCORP");
        data.put("BANK OCBC NISP");
        data.put("BANK OF CHINA");
        data.put("BANK OF INDIA INDONESIA");
        data.put("BANK PANIN");
        data.put("BANK PANIN SYARIAH");
        data.put("BANK QNB");
        data.put("BANK RIAU");
        data.put("BANK ROYAL INDONESIA");
        data.put("BANK SAMPOERNA");
        data.put("BANK SBI");
        data.put("BANK SINARMAS");
        data.put("BANK SULTRA");
        data.put("BANK SULUT");
        data.put("BANK SUMSEL");
        data.put("BANK SUMUT");
        data.put("BANK SYARIAH MANDIRI");
        data.put("BANK SYARIAH MEGA");
        data.put("BANK TABUNGAN NEGARA (PERSERO)(BTN)");
        data.put("BANK TABUNGAN PENSIUNAN NASIONAL");
        data.put("BANK UOB INDONESIA");
        data.put("BANK VICTORIA INTERNATIONAL");
        data.put("BANK WINDU KENTJANA");
        data.put("BANK WOORI SAUDARA");
        data.put("BANK YUDHA BHAKTI");
        data.put("BPD ACEH");
        data.put("BPD BALI");
        data.put("BPD DIY");
        data.put("BPD JAMBI");
        data.put("BPD KALIMANTAN BARAT");
        data.put("BPD KALSEL");
        data.put("BPD KALTENG");
        data.put("BPD KALTIM");
        data.put("BPD NTB");
        data.put("BPD PAPUA");
        data.put("BPD SULSEL");
        data.put("BPD SULTENG");
        data.put("BPR KS");
        data.put("BANK JTRUST");
        data.put("CENTRATAMA NASIONAL BANK (CNB)");
        data.put("CITIBANK N.A");
        data.put("DOKU");
        data.put("HSBC");
        data.put("INDOSAT - DOMPETKU");
        data.put("MNC BANK");
        data.put("NONUBANK");
        data.put("PERMATA BANK");
        data.put("PRIMA MASTER BANK");
        data.put("RABOBANK INTERNASIONAL INDONESIA");
        data.put("SGODPAY");
        data.put("STANDARD CHARTERED BANK");
        data.put("TELKOMSEL - TCASH");
        data.put("THE BANK OF TOKYO MITSUBISHI UFJ LTD");

        // The adapter gets the activity as context along with the complete array; filtering
        // happens inside the adapter, not on this array.
        listItem.setAdapter(new adapter_activities_list(activities_list.this, data));
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        // TOOLBAR
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // typeface and the colour strings used above are inherited from activities_master.
        toolbarTitle.setTypeface(typeface);

        // OBJECT
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        }else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
    }

    private void objectAction() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cast assumes the adapter set in objectDefault, which onCreate runs before
                // objectAction, so it is in place before any text change.
                adapter_activities_list listAdapter = ((adapter_activities_list) listItem.getAdapter());
                // The whole current text is filtered on every change, so deleting characters
                // widens the results again.
                listAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Reads the name from the tapped row's tvTitle rather than from data by position,
                // so the right name is returned even when filtering has shifted positions.
                data.putExtra("bank", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
                // The result code is RESULT_FIRST_USER rather than RESULT_OK, so the caller must
                // check for that code to pick up the "bank" extra.
                setResult(RESULT_FIRST_USER,  data);
                finish();
            }
        });

    }
}
