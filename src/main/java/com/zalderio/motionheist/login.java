/*
 * Checks in two stages. An empty field is rejected locally with no database access; otherwise a
 * single-value read fetches the stored password, and its callback either starts the series screen
 * or shows a toast. The spinner is read only inside that callback, so the category sent is the one
 * selected when the reply arrives, not when the button was pressed.
 */
package com.zalderio.motionheist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Gate to the admin screens: the typed password is compared with the one kept at Admin/password,
 * and a match opens the series search for the chosen category.
 */
public class login extends AppCompatActivity {
    private EditText passwordInput;
    private Spinner categorySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        passwordInput = findViewById(R.id.password_input);
        categorySpinner = findViewById(R.id.category_spinner);
        Button loginBtn = findViewById(R.id.login_btn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = passwordInput.getText().toString();
                // Empty input returns here, so no database read is made.
                if (password.isEmpty()) {
                    Toast.makeText(login.this, "Please enter the admin password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A single-value listener fires once and detaches, so each tap makes its own
                // separate read.
                FirebaseDatabase.getInstance().getReference().child("Admin").child("password").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // equals is called on the typed text, so a stored value that is absent
                        // (null) counts as a mismatch instead of throwing.
                        if (password.equals(dataSnapshot.getValue(String.class))) {
                            Intent intent = new Intent(login.this, SeriesActivity.class);
                            // The selected item's label is passed as the category extra.
                            intent.putExtra("category", categorySpinner.getSelectedItem().toString());
                            startActivity(intent);
                        } else {
                            Toast.makeText(login.this, "Wrong password", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed or refused read shows the database error message instead of a
                        // verdict on the password.
                        Toast.makeText(login.this, "Error: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
