/*
 * Plays a Lottie progress animation together with a counting "n/range" label. setupAnimation
 * resets the label to zero, registers an AnimationController and then loads the raw animation.
 * Once the animation has loaded, the controller waits startDelay, limits the speed and end point
 * by count/range, and updates the label from the current frame during playback.
 */
package no.evralia.chargeo.offers

import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener

import no.evralia.chargeo.R

object RoundAnimationUtil {
  fun setupAnimation(animView: LottieAnimationView, textView: TextView, range: Int, count: Int, startDelay: Long) {
    // A leading space pads single-digit counts when the range has two digits, so " 0/12" matches
    // the width of "10/12".
    if (range > 9)
      textView.text = " 0/$range"
    else
      textView.text = "0/$range"

    // With range 0 the label stays "0/0" and nothing loads, which also keeps the controller from
    // dividing by zero.
    if (range == 0)
      return

    // Removing older listeners stops an earlier setup's controller from also firing on this
    // composition.
    animView.removeAllLottieOnCompositionLoadedListener()
    animView.addLottieOnCompositionLoadedListener(AnimationController(animView, textView, range, count, startDelay))
    animView.setAnimation(R.raw.blue_progress)
  }

  internal class AnimationController(
    val animView: LottieAnimationView,
    val textView: TextView,
    val range: Int,
    val count: Int,
    private val startDelay: Long
  ) :
    LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition?) {
      // A count of 0 leaves the label at zero and plays nothing.
      if (count == 0)
        return

      animView.postDelayed({
        run {
          val progressRatio: Double = count.toDouble() / range
          // A ratio of 1 or more leaves speed and max progress as they were. For count 3 and range
          // 6, the speed is 0.5 and maxProgress = 0.5*60/120 + 1/120 ≈ 0.258.
          if (progressRatio < 1) {
            animView.setSpeed(progressRatio.toFloat())
            val FPS = 120.0
            val animFPS = 60.0
            val maxProgress: Float = (progressRatio * animFPS / FPS + 1 / FPS).toFloat()
            animView.setMaxProgress(maxProgress)
          }

          val blueProgressFrames = 60

          // Listeners of earlier setups of this view are removed, so only this range sets the text.
          animView.removeAllUpdateListeners()
          animView.addAnimatorUpdateListener { animation ->
            val frame = animView.getFrame()

            if (frame <= blueProgressFrames) {
              // Integer scaling of the frame to the range: at frame 30 with range 6 the label
              // shows 6*30/60 = 3.
              val shownCount = (range * frame) / blueProgressFrames
              if (range > 9 && shownCount < 10) {
                textView.text = " $shownCount/$range"
              } else {
                textView.text = "$shownCount/$range"
              }
            }
          }
          animView.playAnimation()
        }
      }, startDelay)
    }
  }

}
