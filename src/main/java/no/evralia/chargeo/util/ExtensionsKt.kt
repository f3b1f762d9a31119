/*
 * Provides Kotlin extension helpers for views, activities and RxJava disposables. showErrorSnack
 * uses configureErrorTextView to recolour and widen the snackbar text before showing it.
 */
@file:JvmName("ExtensionsKt")

package no.evralia.chargeo.util

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.Disposable
import no.evralia.chargeo.R

fun Disposable.isNotDisposed() = isDisposed.not()

fun Activity.showErrorSnack(errorMessage: String) {
    val colorRes = ContextCompat.getColor(this, R.color.systemRed)
    // With indefinite length and an empty action, the snackbar stays until the user taps OK, which
    // dismisses it.
    val snackbar =
        Snackbar.make(findViewById<View>(android.R.id.content), errorMessage, Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.snack_bar_ok)) { }
            .setActionTextColor(colorRes)
    configureErrorTextView(snackbar, colorRes)
    snackbar.show()
}

/**
 * For example, setVisible(false, View.INVISIBLE) hides the view but keeps its space, while the
 * default GONE removes it from layout.
 */
fun View.setVisible(visible: Boolean, visibilityIfHidden: Int = View.GONE) {
    if(visible) {
        visibility = View.VISIBLE
    } else {
        visibility = visibilityIfHidden
    }
}

fun configureErrorTextView(snackbar: Snackbar, colorRes: Int) {
    // The cast assumes the snackbar layout contains a TextView with this id. Five lines let longer
    // error messages show in full.
    val textView = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
    textView.setTextColor(colorRes)
    textView.maxLines = 5
}

/**
 * When attachToRoot is true, LayoutInflater returns this group rather than the inflated child.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean): View = LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
