/*
 * Wraps a single IOSDialog created up front and configures it through chained calls, each writing
 * straight to the dialog and returning the builder. create hands back that instance without
 * showing it. Each setView variant hides the message scroll view and adds a child to the
 * fl_content container, so the custom view takes the message's place.
 */
package com.wellarel.code.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView

import com.wellarel.code.R

class IOSDialogBuilder(context: Context) {
    private var iosDialog = IOSDialog(context)
    fun title(title: String): IOSDialogBuilder {
        iosDialog.title = title
        return this
    }

    fun setView(layoutId: Int): IOSDialogBuilder {
        // Inflates against the container for its layout params but without attaching, because the
        // overload below does the addView.
        setView(
            LayoutInflater.from(iosDialog.context)
                .inflate(layoutId, iosDialog.findViewById<FrameLayout>(R.id.fl_content), false)
        )
        return this
    }

    fun setView(view: View): IOSDialogBuilder {
        iosDialog.findViewById<ScrollView>(R.id.sv).visibility = View.GONE
        // Each call adds another child instead of replacing, so repeated calls stack views in the
        // frame.
        iosDialog.findViewById<FrameLayout>(R.id.fl_content).addView(view)
        return this
    }

    /**
     * The block gets the container to inflate against and must return an unattached view, since
     * addView follows.
     */
    fun setView(block: (containerView: ViewGroup) -> View): IOSDialogBuilder {
        iosDialog.findViewById<ScrollView>(R.id.sv).visibility = View.GONE
        iosDialog.findViewById<FrameLayout>(R.id.fl_content).addView(block(iosDialog.findViewById<FrameLayout>(R.id.fl_content)))
        return this
    }


    fun message(message: String): IOSDialogBuilder {
        iosDialog.message = message
        return this
    }

    fun leftText(text: String): IOSDialogBuilder {
        iosDialog.leftText = text
        return this
    }

    fun rightText(text: String): IOSDialogBuilder {
        iosDialog.rightText = text
        return this
    }

    fun leftClick(leftClick: (dialog: IOSDialog) -> Unit): IOSDialogBuilder {
        iosDialog.leftClick = leftClick
        return this
    }

    fun rightClick(rightClick: (dialog: IOSDialog) -> Unit): IOSDialogBuilder {
        iosDialog.rightClick = rightClick
        return this
    }

    /**
     * Every call returns the same dialog instance.
     */
    fun create(): IOSDialog {
        return iosDialog
    }
}
