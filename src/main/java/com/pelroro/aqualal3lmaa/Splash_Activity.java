/*
 * Shows the splash layout, and after 2000 ms opens MainActivity. When the launching intent came
 * from the notification, it forwards the "said_id", "said" and "fav" extras. Leaving the screen
 * cancels the pending start and finishes the activity.
 */
package com.pelroro.aqualal3lmaa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class Splash_Activity extends Activity
{
     private final Handler handler = new Handler();

     @Override
     protected void onCreate(Bundle icicle)
     {
          super.onCreate(icicle);
          setContentView(R.layout.activity_splash);
          
          handler.postDelayed(new Runnable()
          {
               @Override
               public void run()
               {
            	   // These extras are set by NotificationService. A normal launch lacks them, so
            	   // said_id is null.
            	   String said_id=getIntent().getStringExtra("said_id");
            	   String said=getIntent().getStringExtra("said");
            	   boolean fav=getIntent().getBooleanExtra("fav", false);
	               Intent i = new Intent(Splash_Activity.this, MainActivity.class);
	               // The extras are forwarded only when an id exists; otherwise MainActivity gets
	               // a plain start.
	               if(said_id != null)
	               {Log.d("Splash", said_id);
	               i.putExtra("said_id",said_id) ;
	               i.putExtra("said",said) ;
	               i.putExtra("fav",fav) ;
	               }startActivity(i);
	              
	             }
          }, 2000);
          
     }
     
     @Override
     protected void onPause()
     {
          super.onPause();
          
          // A splash left before its 2 s opens nothing.
          handler.removeCallbacksAndMessages(null);
          // Starting MainActivity pauses this activity too, so the splash finishes then and is not
          // left on the back stack.
          finish();
     }

}
