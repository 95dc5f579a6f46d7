/*
 * Admin screen for one series, chosen by the category, name and pid intent extras, that lists its
 * episodes and adds or deletes them in Firebase Realtime Database. Each episode is stored twice,
 * under Category2/<category>/<pid>/Episodes and under Products2/<pid>/Episodes. A value listener
 * on the Products2 copy keeps size at the episode count plus one, and that number names the next
 * episode. Saving is chained: the Category2 write must succeed before the Products2 write starts,
 * and only after both does the screen offer to post a topic message through Firebase Cloud
 * Messaging with Volley. A long press on a row removes that episode from both paths together.
 */
package com.zalderio.motionheist;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalderio.motionheist.Model.Products;
import com.zalderio.motionheist.ViewHolder.ProductViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesUpload extends AppCompatActivity {

    ProgressBar progressBar;
    int state = 1;

    /**
     * CategoryName, name and pid come from the launching intent and fix every database path used
     * here; key holds the pid of the row last long-pressed and is read by Dialogue.
     */
    private String CategoryName, name, key, HH, MM, SSS, dd, mm, yyyy, saveCurrentDate, saveCurrentTime,pid;

    private DatabaseReference ProductsRef, RootRef,ProductsRef2 ;

    private ProgressDialog loadingBar;
    /**
     * Episode count of the Products2 copy plus one, kept current by listener: three stored
     * episodes give 4, so the next save writes Episode 4. It stays 0 until the first callback
     * arrives, so a save before then writes Episode 0.
     */
    private int size;
    private EditText msearchField;
    /**
     * newEpisodeUrl is the field text at the moment of a click; it is stored under price, which
     * the row click later reads back as the episode URL.
     */
    private String searchname,newEpisodeUrl, ss;

    private Toast toastm;
    private ImageView mSearchBtn;
    LinearLayout MoviesView;
    TextView movieName;
    TextView movieDescription;
    Button dowloadbutton;
    ImageView movieImage;
    int adaptercount;
    private DownloadManager dm;
    private long enqueue;
    ScrollView MovieIn;
    DownloadManager.Request request;
    public static final int DOWNLOAD_REQUEST_CODE = 1024;
    private AdView mAdView;
    String movieUrl;

    private PublisherInterstitialAd mPublisherInterstitialAd;

    String adUrl;
    String TOPIC;
    String NOTIFICATION_TITLE;
    String NOTIFICATION_MESSAGE;
    final private String FCM_API = "https://fcm.googleapis.com/fcm/send";
    /**
     * Sent unchanged as the Authorization header of the messaging request built in getHeaders.
     */
    final private String serverKey = "key=YOUR_FCM_SERVER_KEY";
    final private String contentType = "application/json";
    final String TAG = "NOTIFICATION TAG";


    private RecyclerView mResultList;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.LayoutManager layoutManager2;
    /**
     * Kept in a field so onDestroy can detach it from RootRef.
     */
    private ValueEventListener listener;
    private int itemsize,size2;
    int appUsedCount,ranads;
    String filename;
    private RecyclerView mcustomads;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_upload);


        // All three extras must be present, because a null extras bundle or a missing key makes
        // toString() throw and ends onCreate.
        CategoryName = getIntent().getExtras().get("category").toString();
        name = getIntent().getExtras().get("name").toString();
        pid= getIntent().getExtras().get("pid").toString();


        setTitle(name);

        mResultList = findViewById(R.id.recycler_menu);
        mResultList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mResultList.setLayoutManager(layoutManager);


        progressBar = findViewById(R.id.progressBarLogin);
        // ProductsRef feeds the list below, and each save writes the same episode fields under
        // both of these references.
        ProductsRef = FirebaseDatabase.getInstance().getReference().child("Category2").child(CategoryName).child(pid).child("Episodes");
        ProductsRef2 = FirebaseDatabase.getInstance().getReference().child("Products2").child(pid).child("Episodes");
        loadingBar = new ProgressDialog(this);
        msearchField = findViewById(R.id.seachInput);

        mSearchBtn = findViewById(R.id.searcBtn);

        MoviesView = findViewById(R.id.movie_view);




        // Same path as ProductsRef2, held separately as the node the counting listener is attached
        // to and later detached from.
        RootRef = FirebaseDatabase.getInstance().getReference().child("Products2").child(pid).child("Episodes");

        listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Runs once with the current data and again after every change under the node, the
                // app's own saves and deletes included. After a delete the count drops: removing
                // Episode 2 of four leaves size at 4, so the next save targets the existing
                // Episode 4 child.
                size = (int) dataSnapshot.getChildrenCount();
                size = size + 1;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        RootRef.addValueEventListener(listener);



        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is taken as typed, with no check; an empty field still produces an
                // episode whose price is empty.
                newEpisodeUrl = msearchField.getText().toString();

                loadingBar.setTitle("Adding New Movie");
                loadingBar.setMessage("Dear Admin, please wait while we are adding the new movie.");
                loadingBar.setCanceledOnTouchOutside(false);
                loadingBar.show();

                // The dialog stays up until the chained saves finish; every success or failure
                // branch below dismisses it.
                SaveProductInfoToDatabase();

            }

        });

        // cno is stored as minus the episode number, so ascending order puts the highest-numbered
        // episode first: Episode 4 has -4 and sorts above Episode 3 at -3.
        FirebaseRecyclerOptions<Products> options =
                new FirebaseRecyclerOptions.Builder<Products>()
                        .setQuery(ProductsRef.orderByChild("cno"), Products.class)
                        .build();

        FirebaseRecyclerAdapter<Products, ProductViewHolder> adapter =
                new FirebaseRecyclerAdapter<Products, ProductViewHolder>(options) {
                    @Override
                    protected void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull Products model) {
                        holder.txtProductName.setText(model.getPname());
                        // Hidden on the first bind, so the spinner stays visible while the series
                        // has no episodes.
                        progressBar.setVisibility(View.GONE);


                        holder.txtProductName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The episode name and the URL saved as price are handed to the
                                // website activity as extras.
                                filename = model.getPname();
                                String episodeUrl =model.getPrice();

                                Intent gotoWebsite = new Intent(SeriesUpload.this, website.class);
                                gotoWebsite.putExtra("name", filename);
                                gotoWebsite.putExtra("movieUrl", episodeUrl);
                                startActivity(gotoWebsite);

                            }
                        });

                        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // A row's pid is the child key written by the save, such as
                                // Episode 4, so Dialogue can address that same child in both
                                // trees.
                                key = model.getPid();
                                Dialogue();

                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                    }
                    @Override
                    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                        View view = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.product_items_layout4, viewGroup, false);
                        ProductViewHolder holder = new ProductViewHolder(view);
                        return holder;
                    }
                };

        mResultList.setAdapter(adapter);
        // The adapter receives no data until startListening, and onDestroy stops it again.
        adapter.startListening();

    }

    private void SaveProductInfoToDatabase() {
        // One Date feeds both formats, so date and time describe the same instant. They are kept
        // in fields because the second write reuses them.
        Date now = new Date();
        saveCurrentDate = new SimpleDateFormat("dd-MM-yyyy").format(now);
        saveCurrentTime = new SimpleDateFormat("HH:mm:ss").format(now);

        HashMap<String, Object> productMap = new HashMap<>();
        // With size 4 this writes pid Episode 4, pname "<name> Episode 4" and cno -4 under the
        // child Episode 4.
        productMap.put("pid", "Episode "+size);
        productMap.put("date",saveCurrentDate);
        productMap.put("time", saveCurrentTime);
        productMap.put("category", CategoryName);
        productMap.put("description",name);
        productMap.put("price",newEpisodeUrl);
        productMap.put("pname", name+" Episode "+size);
        productMap.put("cno", 0-size);


        // updateChildren merges into the child, so if that key already exists its listed fields
        // are replaced and any other fields are kept. The Products2 write starts only from the
        // success branch, so a failure here adds the episode to neither tree.
        ProductsRef.child("Episode "+size).updateChildren(productMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            SaveProductInfoToDatabase2();
                        } else {
                            loadingBar.dismiss();
                            String message = task.getException().toString();
                            Toast.makeText(SeriesUpload.this, "Error: " + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }
    /**
     * Writes the same fields to the Products2 copy, with pno in place of cno. It relies on size,
     * saveCurrentDate, saveCurrentTime and newEpisodeUrl as the first save left them. size has not
     * moved yet, because the first write went to the Category2 tree, which the counting listener
     * does not watch.
     */
    private void SaveProductInfoToDatabase2() {


        HashMap<String, Object> productMap = new HashMap<>();
        productMap.put("pid", "Episode "+size);
        productMap.put("date",saveCurrentDate);
        productMap.put("time", saveCurrentTime);
        productMap.put("category", CategoryName);
        productMap.put("description",name);
        productMap.put("price",newEpisodeUrl);
        productMap.put("pname", name+" Episode "+size);
        productMap.put("pno", 0-size);


        ProductsRef2.child("Episode "+size).updateChildren(productMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            TOPIC = "/topics/motionheist";

                            // The first match wins and contains is case-sensitive, so a category
                            // such as Hollywood Animated Movie gets New Hollywood Movie; the ads
                            // case uses the series name as the title.
                            if (CategoryName.contains("Nollywood")) {
                                NOTIFICATION_TITLE = "New Nollywood Movie";
                            } else if (CategoryName.contains("Hollywood")) {
                                NOTIFICATION_TITLE = "New Hollywood Movie";
                            } else if (CategoryName.contains("Bollywood")) {
                                NOTIFICATION_TITLE = "New Bollywood Movie";
                            } else if (CategoryName.contains("ads")) {
                                NOTIFICATION_TITLE = name;
                            }else if (CategoryName.contains("Tv Series")) {
                                NOTIFICATION_TITLE = "Tv Series";
                            }else if (CategoryName.contains("Nigeria Home Videos")) {
                                NOTIFICATION_TITLE = "Nigeria Home Video";
                            }else if (CategoryName.contains("Animated Movie")) {
                                NOTIFICATION_TITLE = "Animated Movie (Cartoon)";
                            }else if (CategoryName.contains("Animated Series")) {
                                NOTIFICATION_TITLE = "Animated Series";
                            } else {
                                NOTIFICATION_TITLE = "Notification from Movie Heist APP";
                            }

                            // The write just above lands on the path the counting listener
                            // watches, and Firebase raises local events for a write before its
                            // completion callback, so size has normally moved one past the saved
                            // episode. Subtracting one names the episode just added: saving
                            // Episode 4 leaves size at 5 here.
                            NOTIFICATION_MESSAGE = name+" Episode "+(size-1);

                            // The payload has the shape {to: topic, data: {title, message}}; if a
                            // put throws, the partly built object is still passed on.
                            JSONObject notification = new JSONObject();
                            JSONObject notifcationBody = new JSONObject();
                            try {
                                notifcationBody.put("title", NOTIFICATION_TITLE);
                                notifcationBody.put("message", NOTIFICATION_MESSAGE);

                                notification.put("to", TOPIC);
                                notification.put("data", notifcationBody);
                            } catch (JSONException e) {
                                Log.e(TAG, "onCreate: " + e.getMessage());
                            }
                            loadingBar.dismiss();
                            Toast.makeText(SeriesUpload.this, "Content is added successfully..", Toast.LENGTH_SHORT).show();
                            // The input is cleared only after both writes succeed, so after a
                            // failure the URL is still in the field for another try.
                            msearchField.getText().clear();
                            // Sending is left to the admin; answering NO skips it, and the episode
                            // stays saved either way.
                            Dialogue2(notification);

                        } else {
                            loadingBar.dismiss();
                            String message = task.getException().toString();
                            Toast.makeText(SeriesUpload.this, "Error: " + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    /**
     * Posts the payload as JSON to the messaging endpoint with the two headers below. A reply is
     * only logged, and a failure shows a toast.
     */
    private void sendNotification(JSONObject notification) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(FCM_API, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SeriesUpload.this, "Request error", Toast.LENGTH_LONG).show();
                        loadingBar.dismiss();
                        Log.i(TAG, "onErrorResponse: Didn't work");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", serverKey);
                params.put("Content-Type", contentType);
                return params;
            }
        };

        // Queued through MySingleton with the application context; the outcome arrives later on
        // the listeners above.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
    private void Dialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setIcon(R.mipmap.ic_launcher);
        // The message names the series, not the episode held in key.
        builder.setMessage("Do You want to  delete " + name + "  permanently");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                loadingBar.setTitle("Please Wait");
                loadingBar.setMessage("your request is being processed...");
                loadingBar.setCanceledOnTouchOutside(false);
                loadingBar.show();

                // Both references end at key, so the same episode leaves the product tree and the
                // category tree. The counting listener then lowers size.
                DatabaseReference Databse_Ref = FirebaseDatabase.getInstance().getReference().child("Products2").child(pid).child("Episodes").child(key);
                DatabaseReference Databse_Ref2 = FirebaseDatabase.getInstance().getReference().child("Category2").child(CategoryName).child(pid).child("Episodes").child(key);


                // Succeeds only when both copies are gone.
                Tasks.whenAll(Databse_Ref.removeValue(), Databse_Ref2.removeValue()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            loadingBar.dismiss();
                            Toast.makeText(getBaseContext(), name + " details deleted successfully ", Toast.LENGTH_SHORT).show();

                        } else {
                            loadingBar.dismiss();
                            Toast.makeText(SeriesUpload.this, "Network Error: Please try again after some time...", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.show();
    }
    /**
     * Asks before sending; the payload built by the caller is passed to sendNotification only on
     * YES.
     */
    private void Dialogue2(JSONObject notification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Dear Admin");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Do you want to send push notification for "+name);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                sendNotification(notification);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.show();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the counting listener stops its callbacks from reaching this finished
        // activity.
        if (RootRef != null) {
            if (listener != null) {
                RootRef.removeEventListener(listener);
            }
        }
        ((FirebaseRecyclerAdapter<?, ?>) mResultList.getAdapter()).stopListening();
    }

}
