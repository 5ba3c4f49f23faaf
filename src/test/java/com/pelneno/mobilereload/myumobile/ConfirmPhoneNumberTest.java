package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;

public class ConfirmPhoneNumberTest extends AppTestBase {

    @Test
    public void sameNumberOpensTheAgreementWithTheOrderDetails() {
        Intent toAgreement = agreementIntent("0181234567");

        assertEquals(Agrement.class.getName(), toAgreement.getComponent().getClassName());
        assertEquals("10", toAgreement.getStringExtra("topupAmount"));
        assertEquals("69", toAgreement.getStringExtra("product"));
        assertEquals("0181234567", toAgreement.getStringExtra("PhoneNumber"));
        assertEquals("7", toAgreement.getStringExtra("Telco"));
        assertEquals("UMOBILE", toAgreement.getStringExtra("TelcoName"));
        assertEquals("5", toAgreement.getStringExtra("TelcoID"));
    }

    @Test
    public void differentNumberIsRefusedAndOkGoesBack() {
        ConfirmPhoneNumber confirm = start(confirmNumberIntent("0181234567"));
        type(confirm, R.id.phone2, "0181234568");
        tap(confirm, R.id.Button01main);

        AlertDialog differ = waitForDialog(null);
        assertEquals(confirm.getString(R.string.confirmphoneno1), message(differ));
        click(differ, OK);
        assertTrue(confirm.isFinishing());
        assertEquals(null, nextStarted(confirm));
    }

    @Test
    public void missingOrderDetailsGiveTheNoConnectionDialog() {
        Intent incomplete = confirmNumberIntent("0181234567");
        incomplete.removeExtra("topupAmount");
        ConfirmPhoneNumber confirm = start(incomplete);
        type(confirm, R.id.phone2, "0181234567");
        tap(confirm, R.id.Button01main);

        assertTrue(message(waitForDialog(null)).startsWith("Unable to connect"));
        assertEquals(null, nextStarted(confirm));
    }
}
