/*
 * Activity that only relays a pause command: on creation it starts PlaySongService with the pause
 * action and finishes at once. Errors while starting the service are logged, and finish runs
 * either way because it sits outside the try.
 */
package com.bellarel.bestplayermusic.player.myview;

import android.content.Intent;
import android.os.Bundle;

import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.utility.DebugLog;

public class SendActionPauseActivity extends ParentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            Intent mIntentMediaPlayback = new Intent(getApplicationContext(), PlaySongService.class);
            mIntentMediaPlayback.setAction("com.bellarel.bestplayermusic.pause");
            startService(mIntentMediaPlayback);
        }
        catch (Exception e)
        {
            DebugLog.loge(e);
        }
        finish();
    }

}
