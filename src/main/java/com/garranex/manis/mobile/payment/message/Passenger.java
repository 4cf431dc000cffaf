/*
 * Collects one flight passenger's or the booker's details in a dialog for the step-4 activity and
 * passes valid input back through setPassenger. show inflates the form, pre-fills it from the
 * activity's infoPassenger map by passenger number, and styles the fields. It then replaces the
 * positive button's handler, so a failed check keeps the dialog open and shows a toast. The birth
 * date is kept as text on a button: setTanggal parses it into a Calendar, and showTanggal opens a
 * date picker and writes the chosen date back as yyyy-MM-dd. All methods share the view and field
 * references, which belong to the last dialog that show built.
 */
package com.garranex.manis.mobile.payment.message;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_4;
import com.garranex.manis.mobile.payment.others.EmailValidation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Passenger {

    private EmailValidation emailValidation;
    private activities_pesawat_step_4 pesawatStep4;
    private View view;
    private EditText etNik, etFirstName, etLastName, etPhoneNumber, etEmail;
    private Button btnTanggal;

    /**
     * The concrete activity type is needed because its customDrawable, ColorDefault, typeface,
     * infoPassenger and setPassenger members are used directly.
     */
    public Passenger(activities_pesawat_step_4 appCompatActivity){
        this.pesawatStep4 = appCompatActivity;
        emailValidation = new EmailValidation();
    }

    /**
     * count identifies the passenger slot and, as a string, is the key for lookup and saving; type
     * is the dialog title, and when it is "Kontak Pemesan" phone and email also become required.
     */
    public void show(final Integer count, final String type){

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(pesawatStep4);
        view = pesawatStep4.getLayoutInflater().inflate(R.layout.helpers_pesawat_passenger, null);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        etNik = (EditText) view.findViewById(R.id.etNik);
        etFirstName = (EditText) view.findViewById(R.id.etFirstName);
        etLastName = (EditText) view.findViewById(R.id.etLastName);
        btnTanggal = (Button) view.findViewById(R.id.btnTanggal);
        etPhoneNumber = (EditText) view.findViewById(R.id.etPhoneNumber);
        etEmail = (EditText) view.findViewById(R.id.etEmail);

        // The form is pre-filled before it is shown, so an existing entry appears from the start.
        buildPassenger(count);

        alertBuilder.setTitle(type);
        alertBuilder.setView(view);
        // These empty listeners only make the builder create the two buttons; their real handlers
        // are set after show below.
        alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // getButton returns the buttons only after the dialog is shown, which is why their
        // listeners are attached after this call.
        alertDialog.show();

        // Each widget gets its own drawable from the activity helper; API 16 and above use
        // setBackground, and older versions use the earlier setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Do something for JellyBean and above versions
            etNik.setBackground(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etFirstName.setBackground(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etLastName.setBackground(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            btnTanggal.setBackground(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etPhoneNumber.setBackground(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etEmail.setBackground(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
        } else {
            // do something for phones running an SDK before JellyBean
            etNik.setBackgroundDrawable(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etFirstName.setBackgroundDrawable(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etLastName.setBackgroundDrawable(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            btnTanggal.setBackgroundDrawable(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etPhoneNumber.setBackgroundDrawable(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
            etEmail.setBackgroundDrawable(pesawatStep4.customDrawable.EditTextDrawable(pesawatStep4.ColorDefault, "#B2B2B2"));
        }

        etNik.setTypeface(pesawatStep4.typeface);
        etFirstName.setTypeface(pesawatStep4.typeface);
        etLastName.setTypeface(pesawatStep4.typeface);
        btnTanggal.setTypeface(pesawatStep4.typeface);
        etPhoneNumber.setTypeface(pesawatStep4.typeface);
        etEmail.setTypeface(pesawatStep4.typeface);

        // With the ID field hidden, the empty-ID check in the OK handler is skipped, because that
        // check applies only while the field is visible.
        etNik.setVisibility(View.GONE);

        btnTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens first, and the long toast that follows hints that tapping the
                // year lets the user choose it.
                setTanggal();
                Toast toast = Toast.makeText(pesawatStep4, "Klik tahun untuk memilih tahun", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Setting the listener on the Button itself replaces the default handler, so the dialog
        // stays open until every check passes and dismiss is called explicitly.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title is the text of whichever radio button is checked.
                int titleId= radioGroup.getCheckedRadioButtonId();
                RadioButton rButton = view.findViewById(titleId);

                String titleName = rButton.getText().toString();
                String idNumber = etNik.getText().toString();
                String firstName = etFirstName.getText().toString();
                String lastName = etLastName.getText().toString();
                String birthDate = btnTanggal.getText().toString();
                String phoneNumber = etPhoneNumber.getText().toString();
                String email = etEmail.getText().toString();

                // Checks run in order and only the first failure is reported; for example, an
                // empty first name together with an empty last name shows only the first-name
                // toast.
                if (idNumber.equals("") && etNik.getVisibility() == View.VISIBLE){
                    toastAlert("No KTP / Kartu Keluarga tidak boleh kosong");
                }
                else if (firstName.equals("")){
                    toastAlert("Nama Depan harus diisi");
                }
                else if (lastName.equals("")){
                    toastAlert("Nama Belakang harus diisi");
                }
                else if (birthDate.equals("Tanggal Lahir")){
                    toastAlert("Tanggal lahir harus diisi");
                }
                else if (phoneNumber.equals("") && type.equals("Kontak Pemesan")){
                    toastAlert("No Handphone harus diisi");
                }
                else if (email.equals("") && type.equals("Kontak Pemesan")){
                    toastAlert("Email harus diisi");
                }
                else if (!email.equals("") && !emailValidation.validate(email) && etEmail.getVisibility() == View.VISIBLE){
                    toastAlert("Email tidak valid");
                }else {
                    // Every field is passed as entered, including the hidden ID text and a
                    // possibly empty phone and email.
                    pesawatStep4.setPassenger(String.valueOf(count), titleName, idNumber, firstName, lastName, birthDate, phoneNumber, email, type);
                    alertDialog.dismiss();
                }
            }
        });

    }

    private void setTanggal(){

        Calendar calendar = Calendar.getInstance();

        // The placeholder means no date has been chosen, so the picker opens on today; otherwise
        // it opens on the stored date.
        if(!btnTanggal.getText().toString().equals("Tanggal Lahir")){

            String[] tanggal = btnTanggal.getText().toString().split("\\-");
            // Text "1990-05-17" splits into 1990, 05 and 17; one is subtracted from the month
            // because Calendar months start at 0, which gives May 17.
            calendar.set(Integer.valueOf(tanggal[0]), Integer.valueOf(tanggal[1]) - 1, Integer.valueOf(tanggal[2]));

        }

        showTanggal(calendar);
    }

    private void showTanggal(Calendar calendar){

        DatePickerDialog datePickerDialog = new DatePickerDialog(pesawatStep4,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // The picker delivers a 0-based month, matching Calendar; year 1990, month
                        // 4, day 17 is formatted as "1990-05-17", which setTanggal can parse
                        // again.
                        calendar.set(year, month, dayOfMonth);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        btnTanggal.setText(simpleDateFormat.format(calendar.getTime()));
                    }

                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    private void buildPassenger(Integer count){

        // The map is keyed by the passenger number as a string; with no entry the form stays
        // empty.
        Object object = pesawatStep4.infoPassenger.get(String.valueOf(count));

        try {
            if (object != null){
                JSONObject infoPassenger = pesawatStep4.infoPassenger.get(String.valueOf(count));

                RadioButton radioButton;
                String titlePassenger = infoPassenger.getString("title");

                // Any title other than "Mr" or "Mrs" selects the Ms radio button.
                if (titlePassenger.equals("Mr")) {
                    radioButton = view.findViewById(R.id.radioMr);
                } else if (titlePassenger.equals("Mrs")) {
                    radioButton = view.findViewById(R.id.radioMrs);
                } else {
                    radioButton = view.findViewById(R.id.radioMs);
                }

                radioButton.setChecked(true);
                etNik.setText(infoPassenger.getString("idnumber"));
                etFirstName.setText(infoPassenger.getString("firstname"));
                etLastName.setText(infoPassenger.getString("lastname"));
                btnTanggal.setText(infoPassenger.getString("birthdate"));
                etPhoneNumber.setText(infoPassenger.getString("mobilephone"));
                etEmail.setText(infoPassenger.getString("email"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toastAlert(String alert){
        Toast toast = Toast.makeText(pesawatStep4, alert, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
