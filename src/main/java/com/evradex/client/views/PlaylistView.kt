/*
 * Builds a screen with a titled back header, a thin divider and a table of the controller's songs.
 * The whole layout is built when the view is constructed. The table pulls its rows through
 * getContents, which turns controller.songs into 70-high rows. Each row loads its artwork from
 * manifest.artworkUrlPrefix and calls controller.openSong on click. Back taps go to
 * controller.onBackClicked.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.layout.toLayoutView
import com.evradex.client.manifest
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignWith
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.labeledLayout
import com.evradex.client.layout.setDefaults
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.padding
import com.evradex.client.widget.setBackgroundColor

class PlaylistView(private val controller: PlaylistViewController) : AbstractView() {

    private val layout = createRelativeLayout {
        setDefaults()

        val label = labeledLayout(Strings.playlistTitle) {
            controller.onBackClicked()
        }

        // Divider line
        val separator = _RelativeLayout()
        LayoutView.initView(separator)
        view.addView(separator)
        separator.toLayoutView().apply {
            // Height is padding minus 5, so the divider follows the shared padding value.
            setHeight(padding - 5)
            view.setBackgroundColor(Color.separatorColor(0.4))
            alignWith(label)
        }

        // Passing getContents as a reference lets TableView fetch rows itself instead of taking a
        // fixed list.
        val table = TableView(this@PlaylistView::getContents, null)
        LayoutView.initView(table)
        view.addView(table)
        table.toLayoutView().apply {
            alignWith(label)
            setSize()
        }
        // Assigned inside the layout initializer because tableView is lateinit, and reading it
        // before this line runs would throw.
        tableView = table
    }
    private lateinit var tableView: TableView

    override val root get() = layout

    private fun getContents(): TableContents {
        val rows = controller.songs.map { song ->
            StructuredRow(height = 70, hasDisclosureIndicator = true) {
                // The path is the manifest prefix joined with song.artwork, drawn at 40 by 40.
                addImageFromPath(manifest.artworkUrlPrefix + song.artwork, 40, 40)
                addLabelsWithDefaults(song.title, song.artist)
                addLeadingIcon()
                setOnClickListener { controller.openSong(song) }
            }
        }
        return TableContents(rows, defaultSeparator())
    }
}
