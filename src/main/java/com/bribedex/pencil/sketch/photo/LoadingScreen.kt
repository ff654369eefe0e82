/*
 * Shows a full-screen dialog that covers the wait before an interstitial ad and reports back when
 * that wait ends. A caller passes a fragment manager, a tag and a completion listener to
 * showLoadingScreen. show then starts a three-second countdown, and on the tick with about one
 * second left, onDialogShow picks an ad by tag from the AdManager's full-screen manager, passing
 * onAdClosed as the ad's close callback. Whether an ad closes or none is ready, onAdClosed
 * dismisses the dialog and fires the listener once; when the countdown finishes, the close button
 * appears as a second way out. Because LoadingScreen is a single object, its fields and listener
 * carry over between shows.
 */
package com.bribedex.pencil.sketch.photo

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import helper.Constants
import java.util.concurrent.TimeUnit
import listeners.AdClosedListener
import listeners.AdDisplayListener
import listeners.TaskCompleteListener
import util.AdManager

/**
 * Implements AdClosedListener, and the lambdas in onDialogShow call onAdClosed on this same single
 * instance that is on screen.
 */
@SuppressLint("ValidFragment")
object LoadingScreen:DialogFragment(), AdClosedListener, AdDisplayListener {
    var closeButton:RelativeLayout? = null
    var backIcon:ImageView? = null
    var adShowTime:Long = 1500
    var onTaskCompleteListener: TaskCompleteListener? = null
    /**
     * Read by the close button before it dismisses; set to true by the countdown's onFinish or by
     * onAdClosed, and it keeps that value into later shows of this object.
     */
    var dismissButtonEnable:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.LoadingScreenTheme)
        // Kept across a configuration change: this single object has no public constructor, so
        // the fragment manager could not create it again.
        retainInstance = true
        Log.d("GlobalDialog","Create");
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ad_activity, container, false);
        closeButton = view.findViewById<View>(R.id.close_button) as RelativeLayout;
        backIcon = view.findViewById<View>(R.id.back_icon) as ImageView;
         // Stays hidden until onFinish or onAdClosed makes it visible.
         closeButton!!.visibility = View.GONE

        closeButton!!.setOnClickListener {
            Log.d("GlobalDialog","CreateView");
            // Dismissal waits on the flag, but the listener below fires on any click; both places
            // that reveal the button also set the flag first or alongside.
            if(dismissButtonEnable==true){
                dialog!!.dismiss()
            }
            if(onTaskCompleteListener!=null){
                onTaskCompleteListener!!.OnTaskComplete();
                // Cleared after firing, so each listener's OnTaskComplete runs at most once,
                // whether through this button or through onAdClosed.
                onTaskCompleteListener = null;

            }
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d("GlobalDialog","Attach");
    }
    override fun onStart() {
        super.onStart()
        Log.d("GlobalDialog","Start");
    }

    override fun onStop() {
        super.onStop()
        Log.d("GlobalDialog","Stop");
    }
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("GlobalDialog","DestroyView");
    }
    override fun onDetach() {
        super.onDetach()
        Log.d("GlobalDialog","Detach");
    }
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.d("GlobalDialog","Cancel");

    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d("GlobalDialog","Dismiss");
    }
    /**
     * When the dialog is already added, show returns early but the listener is still replaced, so
     * the earlier listener never fires; storing it after show works because the ad step and
     * completion run only from later timer callbacks.
     */
    fun showLoadingScreen(manager: FragmentManager, tag: String?,taskCompleteListener: TaskCompleteListener){
        show(manager,tag)
        onTaskCompleteListener = taskCompleteListener
    }

     override fun show(manager: FragmentManager, tag: String?) {
        // The one instance can be added only once; while it is shown, a new show keeps it.
        if (isAdded) return
        super.show(manager, tag)
         Log.d("GlobalDialog","Show");
         // onTick runs about once a second with the time left, and toSeconds truncates, so
         // onDialogShow runs on a tick with 1000–1999 ms left, e.g. 1998 ms gives 1.
         object :CountDownTimer(3000,1000){
             override fun onTick(millisUntilFinished: Long) {
                 val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                 if(seconds.toInt()==1){
                     onDialogShow(tag)
                 }
             }
             override fun onFinish() {
                 // After three seconds the button appears even if no ad has closed, e.g. for a tag
                 // onDialogShow does not handle, where it is the only way out.
                 closeButton!!.visibility = View.VISIBLE
                 dismissButtonEnable = true

             }
         }.start()
    }

    /**
     * Reached from every branch of onDialogShow, either as the close callback of a shown ad or at
     * once when nothing is loaded or the export ad is off.
     */
    override fun onAdClosed() {
        Log.d("AppActivity native_app", "OnAdClosedCalled")
        dismissButtonEnable = true
        closeButton!!.visibility = View.VISIBLE
        // The dialog is gone if the host closed or it was dismissed before the timer's tick.
        dialog?.dismiss()
        if (onTaskCompleteListener != null) {
            onTaskCompleteListener!!.OnTaskComplete()
            onTaskCompleteListener = null
        }
    }

    override fun onAdDisplayed() {
    }


     /**
      * The order of networks depends on Constants.ADMOB_FULL_SCREEN_MEDIATION: true tries AdMob
      * first, false tries AppLovin first. Whichever is loaded goes through the same show call with
      * onAdClosed as its callback, and other tags do nothing here.
      */
     fun onDialogShow(tag: String?) {
         if(tag.equals("PhotoActivity")){
             // A second route for the close signal; a repeat does not fire the task listener
             // twice, because onAdClosed clears it after the first call.
             AdManager.getFullScreenAdManager().onAdClosed = { onAdClosed() }
             if(Constants.ADMOB_FULL_SCREEN_MEDIATION){
                 if(AdManager.getFullScreenAdManager().isAdmob_StartUpLoaded){
                     AdManager.getFullScreenAdManager().showStartUPAd(requireActivity()) { onAdClosed() }
                     // Marks the start-up ad as used; this branch does not read START_UP_AD
                     // itself.
                     Constants.START_UP_AD = false;
                }else if(AdManager.getFullScreenAdManager().isApplovin_StartUpLoaded){
                     AdManager.getFullScreenAdManager().showStartUPAd(requireActivity()) { onAdClosed() }
                     Constants.START_UP_AD = false;
                }else{
                    onAdClosed();
                }
            }else{
                 if(AdManager.getFullScreenAdManager().isApplovin_StartUpLoaded){
                     AdManager.getFullScreenAdManager().showStartUPAd(requireActivity()) { onAdClosed() }
                     Constants.START_UP_AD = false;
                }else if(AdManager.getFullScreenAdManager().isAdmob_StartUpLoaded){
                     AdManager.getFullScreenAdManager().showStartUPAd(requireActivity()) { onAdClosed() }
                     Constants.START_UP_AD = false;
                }else{
                    onAdClosed();
                }
            }

        }else if(tag.equals("ExportImageActivity")){
             // The export ad runs only while EXPORT_SCREEN_INTER_AD is true; each show below
             // clears it, so later exports go straight to onAdClosed until the flag is set true
             // again.
             if(Constants.EXPORT_SCREEN_INTER_AD == true){
                     if(!Constants.ADMOB_FULL_SCREEN_MEDIATION){
                         if(AdManager.getFullScreenAdManager().isMaxExportLoaded){
                                 AdManager.getFullScreenAdManager().showExportAd(requireActivity()) { onAdClosed() }
                             Constants.EXPORT_SCREEN_INTER_AD = false;
                            }else if(AdManager.getFullScreenAdManager().isAdmobExportLoaded){
                                 AdManager.getFullScreenAdManager().showExportAd(requireActivity()) { onAdClosed() }
                             Constants.EXPORT_SCREEN_INTER_AD = false;
                            }else{
                                 onAdClosed();
                            }
                     }else{
                         if(AdManager.getFullScreenAdManager().isAdmobExportLoaded){
                                 AdManager.getFullScreenAdManager().showExportAd(requireActivity()) { onAdClosed() }
                             Constants.EXPORT_SCREEN_INTER_AD = false;
                            }else if(AdManager.getFullScreenAdManager().isMaxExportLoaded){
                                 AdManager.getFullScreenAdManager().showExportAd(requireActivity()) { onAdClosed() }
                             Constants.EXPORT_SCREEN_INTER_AD = false;
                            }else{
                                onAdClosed()
                            }
                     }
                }else{
                    onAdClosed();
                }

        }
    }

}
