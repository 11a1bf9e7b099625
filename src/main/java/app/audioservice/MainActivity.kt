/*
 * Hosts the main player screen: it binds to MPService, attaches the service's active player to a
 * PlayerControlView, and shows the current track's artist and title. Once the binding arrives, the
 * activity registers itself with the service as its sleep-timer, player-change and error callback.
 * Service events then flow back here to swap players, update the countdown, show toasts or close
 * the screen. Each player swap moves the track listener, and the subtitle view when it is a player
 * listener, from the old player to the new one. Buttons open the language, reciter, surah, page
 * and playlist screens, toggle the stored auto-play flag and start or cancel the sleep timer;
 * onDestroy undoes the registrations before unbinding.
 */
package app.audioservice

import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerControlView
import androidx.mediarouter.app.MediaRouteButton

import app.audioservice.Activity.LanguageActivity
import app.audioservice.Activity.PlayListActivity
import app.audioservice.Activity.QuranPagesActivity
import app.audioservice.Activity.ReciterListActivity
import app.audioservice.Activity.SurahListActivity
import app.audioservice.Base.MPBaseActivity
import app.audioservice.Helper.LocaleManager
import app.audioservice.Helper.SubtitleView
import app.audioservice.Helper.UpdateChecker
import app.audioservice.Model.ReciterItem
import app.audioservice.databinding.ActivityMainBinding
import app.audioservice.interfaces.ErrorListener
import app.audioservice.interfaces.ErrorType
import app.audioservice.interfaces.PlayerChangeListener
import app.audioservice.interfaces.SleepTimerInterface

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.R as MaterialR
import com.google.gson.Gson

/**
 * Acts as the time-picker callback for the sleep dialog and as the listener for timer ticks,
 * player swaps and errors coming from MPService.
 */
class MainActivity : MPBaseActivity(),  TimePickerDialog.OnTimeSetListener,SleepTimerInterface ,
    PlayerChangeListener ,ErrorListener {
    /**
     * Stays null until onServiceConnected receives an MPService binder; calls through it are
     * null-guarded, so actions taken before binding do nothing.
     */
    var mpService: MPService? = null

    var sleepButton: ImageView? = null
    var subtitleView: SubtitleView? = null
    var playerView: PlayerControlView? = null
    var sleepCaption: TextView? = null
    var reciterNameView: TextView? = null
    var nameView: TextView? = null
    var binding: ActivityMainBinding? = null
    var playNextImg: ImageView? = null
    var playNextText: TextView? = null

    /**
     * Registered on whichever player is current, so the artist and title labels follow track
     * changes.
     */
    private val playerListener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            Log.e("reciterNameViewreciterNameView","hello onTracksChanged")
            // updateUI runs only once the service is bound; the subtitle text is cleared on every
            // track change so the previous track's line does not linger.
            if (mpService != null)
                updateUI()
            subtitleView?.text = ""
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            updateUI()

        }
    }

    /**
     * bindService in connectToService delivers the binder here; binders of any other type are
     * ignored.
     */
    var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            componentName: ComponentName,
            iBinder: IBinder
        ) {
            Log.d("Mp3Test->Connect", componentName.toString())
            if (iBinder is MPService.MPServiceBinder) {
                mpService = iBinder.service
                // The callbacks are wired before the player is attached, so the first player swap
                // or error already reaches this activity.
                mpService?.sleepTimerInterface = this@MainActivity
                mpService?.addPlayerChangeListener(this@MainActivity)
                mpService?.addErrorListener(this@MainActivity)
                iBinder.activePlayer?.let { setPlayer(it) }
                // Runs only after mpService is set, because checkSurah reads the current item and
                // the saved history from it.
                checkSurah()

            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.d("Mp3Test->disConnect", componentName.toString())
            // Detaches the control view from the player and drops the callbacks; mpService itself
            // keeps its reference.
            playerView?.player = null
            mpService?.removePlayerChangeListener(this@MainActivity)
            mpService?.removeErrorListener(this@MainActivity)
        }
    }

    /**
     * Posting through runOnUiThread keeps the view and listener swap on the main thread, whichever
     * thread the service calls from.
     */
    override fun onPlayerChanged(player: Player) {
        runOnUiThread {
            setPlayer(player)
        }
    }

    /**
     * Order matters: listeners come off the old player before the view switches. Each is removed
     * from the new player before being added, so a player set twice never holds a duplicate
     * listener that would run updateUI twice per event.
     */
    @OptIn(UnstableApi::class) private fun setPlayer(player: Player) {
        playerView?.player?.removeListener(playerListener)
        (subtitleView as? Player.Listener)?.let { playerView?.player?.removeListener(it) }
        playerView?.player = player
        player.removeListener(playerListener)
        player.addListener(playerListener)
        (subtitleView as? Player.Listener)?.let {
            player.removeListener(it)
            player.addListener(it)
        }
        if (mpService!=null){
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(
            layoutInflater
        )
        // The binding must be set as content before buttons() reads its views; syncAutoPlay
        // follows buttons() so the auto-play views it updates are already assigned.
        if (binding != null) {
            setContentView(
                binding!!.root
            )
            hideActionBar()
            buttons()
            checkLanguage()
            syncAutoPlay()
            // Binding is asynchronous, so mpService is still null when onCreate returns.
            connectToService()
            UpdateChecker.check(this) {}
            setupCastButton()
        }
    }
    private fun setupCastButton() {
        val mediaRouteButton = findViewById<MediaRouteButton>(R.id.media_route_button)
        CastButtonFactory.setUpMediaRouteButton(applicationContext, mediaRouteButton)
    }


    // Once a language is chosen, send the user to pick a reciter if nothing is playing and no history exists
    private fun checkSurah() {
        // The language check has to pass first, so a first launch shows the language screen rather
        // than the reciter list.
        if (LocaleManager.getLanguagePref(applicationContext).isNotEmpty()) {
            if (mpService?.currentMediaItem == null) {
                if (mpService?.hasSavedHistory() == false) goToReciter()
            }
        }
    }

    private fun checkLanguage() {
        // An empty stored language means none has been chosen yet, which sends the user to the
        // language screen first.
        if (LocaleManager.getLanguagePref(applicationContext).isEmpty()) {
            openLanguageActivity()
        }
    }

    private fun connectToService() {
        val startIntent = Intent(
            applicationContext,
            MPService::class.java
        )

        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(
            startIntent,
            serviceConnection,
            BIND_AUTO_CREATE
        )


    }

    private fun goToReciter() {
        val intent = Intent(this, ReciterListActivity::class.java)
        startActivity(intent)
    }

    /**
     * Restores the reciter saved as JSON under currentReciterItem and opens its surah list; when
     * nothing parses to a reciter, the reciter list opens instead so one can be chosen.
     */
    private fun goToSurah() {
        val gson = Gson()
        val json = mpApp.getString("currentReciterItem", "")
        val nextReciterItem = gson.fromJson(json, ReciterItem::class.java)
        val intent: Intent
        if (nextReciterItem == null) {
            intent = Intent(this, ReciterListActivity::class.java)
        } else {
            intent = Intent(this, SurahListActivity::class.java)
            intent.putExtra("reciterItem", nextReciterItem)
        }
        startActivity(intent)
    }

    /**
     * Caches the views used later by the UI updates and wires every click handler; it returns
     * early and leaves all cached views null when the binding is missing.
     */
    private fun buttons() {
        binding ?: return
        playNextText = binding!!.slidingDrawerLayout.playNextText
        playNextImg = binding!!.slidingDrawerLayout.playNextImg

        playerView = binding!!.playerControl.playerView
        playerView?.setShowShuffleButton(true)

        subtitleView = binding!!.playerControl.exoSubtitles
        subtitleView?.handleSubTitle()

        reciterNameView = binding!!.currentSurahInfo.reciterName

        nameView = binding!!.currentSurahInfo.name

        sleepButton = binding!!.slidingDrawerLayout.sleep
        sleepCaption = binding!!.slidingDrawerLayout.sleepTitle


        binding!!.footer.selectReciter.setOnClickListener { goToReciter() }

        binding!!.footer.selectSurah.setOnClickListener { goToSurah() }

        binding!!.subButtons.quranPages.setOnClickListener { quranPage() }
        binding!!.subButtons.switchLanguage.setOnClickListener { openLanguageActivity() }
        binding!!.slidingDrawerLayout.language.setOnClickListener { openLanguageActivity() }

        binding!!.slidingDrawerLayout.exit.setOnClickListener {
            exit()
        }
        binding!!.slidingDrawerLayout.rate.setOnClickListener { rate() }
        binding!!.slidingDrawerLayout.share.setOnClickListener { shareDialog() }
        sleepButton?.setOnClickListener { sleep() }
        binding!!.slidingDrawerLayout.helpButton.setOnClickListener { sendHelpEmail() }
        binding!!.privacyPolicy.setOnClickListener {
            gotoAppLink("http://app.example/android//privacy_policy.html")
        }

        playNextImg?.setOnClickListener {
            // Flips the stored flag, which reads as true when unset: a first tap saves false, and
            // syncAutoPlay then shows the off icon and text.
            mpApp.save("auto-play-next", !mpApp.getBoolean("auto-play-next", true)
            )
            syncAutoPlay()
        }

        binding!!.subButtons.playlist.setOnClickListener {
                startActivity(Intent(this, PlayListActivity::class.java))
        }

    }

    /**
     * Builds a mailto URI with the app name as an encoded subject; if no mail app can handle it, a
     * toast shows the support address instead.
     */
    private fun sendHelpEmail() {
        val emailTo = "mailto:support@mail.example"
        val uriText: String = emailTo + "?subject=" + Uri.encode(getString(R.string.app_name))
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(uriText)

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                applicationContext,
                "Please send email to support@mail.example",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Toggles the sleep timer: a running timer is cancelled, otherwise the picker opens to choose
     * a duration.
     */
    private fun sleep() {
        if (mpService != null && mpService!!.isRunningTimer()) cancelTimer()
        else showTimer()
    }

    private fun showTimer() {
        // Starts at 0:00 in 24-hour mode, so the picked hours and minutes are read as a duration
        // rather than a clock time.
        val dialog = TimePickerDialog(
            this@MainActivity,
            MaterialR.style.ThemeOverlay_Material3_MaterialAlertDialog,
            this@MainActivity,
            0,
            0,
            true
        )

        dialog.setTitle(R.string.Sleep)
        dialog.setIcon(R.drawable.sleep)

        // Passing the dialog itself as the positive click handler lets TimePickerDialog report the
        // chosen time to onTimeSet on this activity.
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            resources.getString(R.string.SetTime),
            dialog
        )
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            resources.getString(R.string.Cancel)
        ) { dialog1: DialogInterface, _: Int -> dialog1.dismiss() }

        // The transparent background lets the themed dialog shape show without the default window
        // frame.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.show()
    }


    private fun quranPage() {
        startActivity(Intent(this, QuranPagesActivity::class.java).apply {
            mpService?.currentMediaItem?.id?.let { id ->
                // Falls back to the first page when the id is not a number
                putExtra("current-page", id.toIntOrNull() ?: 1)
            }
        })

    }

    /**
     * The thank-you toast appears right after the store link is requested, whatever the outcome.
     */
    private fun rate() {
        gotoAppLink("market://details?id=" + this@MainActivity.packageName)
        Toast.makeText(this@MainActivity.applicationContext, R.string.ThankYou, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Also reached from onFinish, so an expiring sleep timer stops the service and closes this
     * screen.
     */
    private fun exit() {
        if (mpService != null) {
            mpService!!.end()
        }
        finish()
    }

    /**
     * Reads the labels from the player attached to the control view rather than from the service,
     * falling back to placeholder text when there is no item or no artist or title metadata.
     */
    private fun updateUI() {
        val currentMediaItemId = playerView?.player?.currentMediaItem?.mediaId
        Log.e("reciterNameViewreciterNameView","hello ${currentMediaItemId}")
        val artistMediaItem: CharSequence = playerView?.player?.currentMediaItem?.mediaMetadata?.artist ?: "Unknown Artist"
        val nameMediaItem: CharSequence = playerView?.player?.currentMediaItem?.mediaMetadata?.title ?: "Unknown Track"
        reciterNameView?.setText(artistMediaItem)
        nameView?.setText(nameMediaItem)
    }

    private fun openLanguageActivity() {
        val intent = Intent(this@MainActivity, LanguageActivity::class.java)
        startActivity(intent)
    }

    /**
     * Offers two share options: the app link, or the current item's full info; sharing the surah
     * does nothing when no item is loaded or it has no full info.
     */
    private fun shareDialog() {
        AlertDialog.Builder(
            this@MainActivity,
            R.style.AlertDialogTheme
        )
            .setMessage(R.string.Share)
            .setPositiveButton(R.string.ShareApp) { _: DialogInterface?, _: Int ->
                val appLink = resources.getString(R.string.app_link)
                share(appLink)
            }
            .setNegativeButton(R.string.ShareSurah) { _: DialogInterface?, _: Int ->
                mpService?.currentMediaItem?.fullInfo?.let { share(it) }
            }
            .create().apply {
                setIcon(R.drawable.share)
                show()
            }

    }

    /**
     * Each registration made in onServiceConnected and setPlayer is undone before unbinding; the
     * sleep-timer callback is cleared only if it still points to this instance, so another
     * screen's registration survives.
     */
    override fun onDestroy() {
        super.onDestroy()
        mpService?.removeErrorListener(this)
        mpService?.removePlayerChangeListener(this)
        if (mpService?.sleepTimerInterface === this) mpService?.sleepTimerInterface = null
        playerView?.player?.removeListener(playerListener)
        (subtitleView as? Player.Listener)?.let { playerView?.player?.removeListener(it) }
        unbindService(serviceConnection)

    }

    /**
     * runOnUiThread lets the service invoke both error callbacks from any thread while the toast
     * is always shown on the main thread.
     */
    override fun onError(errorMessage: String, errorType: ErrorType) {
        runOnUiThread {
            Toast.makeText(
                applicationContext, errorMessage,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onNetworkError(errorMessage: String) {
        runOnUiThread {
            Toast.makeText(
                applicationContext, errorMessage,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onTimeSet(timePicker: TimePicker, hourOfDay: Int, minute: Int) {
        // Converts the picked hours and minutes to milliseconds, e.g. 1:30 gives 3600000 + 1800000
        // = 5400000; a 0:00 pick passes 0.
        val mSec = (hourOfDay * 3600000 + minute * 60000).toLong()

        setSleepTimer(mSec)
    }

    private fun setSleepTimer(time: Long) {
        if (mpService != null) mpService!!.setTimer(time)
    }

    /**
     * Resets the caption and icon immediately rather than waiting for a tick from the service.
     */
    private fun cancelTimer() {
        if (mpService != null) mpService!!.cancelTimer()
        if (sleepCaption != null) sleepCaption!!.setText(R.string.Sleep)
        sleepButton?.setImageResource(R.drawable.sleep_selector)
    }

    /**
     * Each tick from the service rewrites the caption with the remaining time and shows the active
     * sleep icon.
     */
    override fun onTick(millisUntilFinished: Long) {
        sleepCaption?.text = convertToTimeFormat(millisUntilFinished.toInt())
        sleepButton?.setImageResource(R.drawable.sleep_on)
    }

    override fun onFinish() {
        exit()
    }

    /**
     * The stored flag defaults to true, so a fresh install shows auto-play as on.
     */
    private fun syncAutoPlay() {
        if (mpApp.getBoolean("auto-play-next", true)) {
            playNextImg?.setImageResource(R.drawable.play_next_on)
            playNextText?.setText(R.string.PlayNextOn)
        } else {
            playNextImg?.setImageResource(R.drawable.play_next_off)
            playNextText?.setText(R.string.PlayNextOff)
        }
    }
}
