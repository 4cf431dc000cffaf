package com.garranex.manis.mobile.payment.others;

import android.util.Patterns;

public class EmailValidation {

    public boolean validate(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
