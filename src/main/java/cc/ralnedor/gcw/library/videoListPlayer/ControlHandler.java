/*
 * Runs the player's UI work on the looper of the thread that built it. Message 11 refreshes the
 * progress text and bar and, when a callback is set, hides the loading view and reports the start
 * position in seconds. Message 10 toggles the controls only while sliding is allowed.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ControlHandler extends Handler { 
	
	final FullVideoSuperPlayer owner;

	ControlHandler(FullVideoSuperPlayer super2) {
		owner = super2;
	}

	@Override    
    public void handleMessage(Message msg) {   
        super.handleMessage(msg);  
        
        if (msg.what == 11) {   
            owner.updateProgressText();
            owner.updateProgressBar();
            if ((null != owner.playCallback)) {
            	owner.progressView.setVisibility(View.GONE);
                owner.playCallback.onProgress(owner.startPositionSec);
			}            
        } else if(msg.what == 10) { 
        	if (owner.canSlide) {
				owner.toggleControls();    
			}       
        }  
    }
 }
