/*
 * Reads an event's initial data once from the Firebase Realtime Database node "data", records its
 * revision number and hands the data to GenericParser as if it came from the InitialData5
 * endpoint. All of this happens in the single-value listener, so doParse returns before any data
 * is stored.
 */
package ws.e2m.main.parser.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.util.UtilClass;

public class GenericFirebaseParser {

    /**
     * These fields live on the instance, so values from an earlier call remain when a later read
     * finds no child for the event.
     */
    Query query;
    JSONObject eventDataset;
    String revisonno;

    public void doParse(final DataBaseHandler dbHandler, final String eventID, final String userId)
    {
        FirebaseDatabase sDatabase = FirebaseDatabase.getInstance("https://example-project.example/");
        DatabaseReference dataRef = sDatabase.getReference();
        if (FirebaseDatabase.getInstance() != null) {
            FirebaseDatabase.getInstance().goOnline();
        }

        query = dataRef.child("data");

        // The listener fires once with the whole "data" node, and only the child keyed by eventID
        // is used.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> td = (Map<String, Object>) dataSnapshot.child(eventID).getValue();
                if(td!=null)
                    eventDataset = new JSONObject(td);
                if(eventDataset!=null)
                    revisonno=eventDataset.optString("RevisionNo");
                // A blank or "0" revision is not recorded as the last update time for
                // INITIAL_DATA5.
                if(!UtilClass.isNullOrBlank(revisonno) && !revisonno.equalsIgnoreCase("0")) dbHandler.insertLastUpdateTime("INITIAL_DATA5",revisonno,eventID,null);

                GenericParser parser = new GenericParser();
                parser.setIsScreenUpdateable(true);
                if(eventDataset!=null)
                    parser.doParse(dbHandler, eventDataset.toString(), eventID, userId, "/api/E2MEventData/InitialData5");
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }
}
