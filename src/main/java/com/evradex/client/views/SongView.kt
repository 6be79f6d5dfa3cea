/*
 * Builds the song detail screen for the controller's song once, when the view is constructed. The
 * screen has a back button, a header row with cover art, title and artist, a thin divider, a table
 * of store links and a bottom button. Picasso fetches the cover art asynchronously from the
 * manifest's artwork prefix joined with the song's artwork value. The table is handed getContents
 * as a function reference, and it emits one clickable row per non-null store URL. Every tap, from
 * the back button, the bottom button or a link row, is forwarded to the controller rather than
 * handled here.
 */
package com.evradex.client.views

import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.api.LinkType
import com.evradex.client.controllers.SongViewController
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.backButton
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.defaultBackground
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.tableView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.weight
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.backgroundColor
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.padding
import com.squareup.picasso.Picasso

class SongView(private val controller: SongViewController) : AbstractView() {
    /**
     * This is declared above root because Kotlin runs property initializers in declaration order,
     * so this null is set before root's builder assigns the image view. If it were moved below
     * root, its initializer would wipe out that assignment.
     */
    private var imageView: ImageView? = null

    override val root: _RelativeLayout = createRelativeLayout {
        defaultBackground()
        val back = backButton(onBack = controller::onBackClicked)

        verticalLayout {
            fillParent()
            below(back)
            horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
                fillWidth()
                leftMargin(padding)

                // Plain concatenation with no separator added, so artwork must already fit
                // directly after artworkUrlPrefix.
                val coverArtUrl = manifest.artworkUrlPrefix + controller.song.artwork
                imageView = imageView {
                    // Cancelling any pending Picasso request for this view first stops a slower,
                    // earlier load from landing on it after the new one.
                    Picasso.get().cancelRequest(view)
                    Picasso.get().load(coverArtUrl).into(view)
                    size(50, 50)
                }
                verticalLayout {
                    weight(1f)
                    leftMargin(15)

                    label(controller.song.title, 18, FontWeight.REGULAR, Color.white) {
                        bottomMargin(7)
                    }
                    label(controller.song.artist, 14, FontWeight.REGULAR, Color.white)
                }
            }

            // thin separator line above the links table
            relativeLayout {
                horizontalMargin(0)
                height(1)
                view.backgroundColor(Color.whiteWithAlpha(0.4))
                topMargin(14)
            }
            // The table receives the function itself rather than a precomputed list, so rows are
            // built from controller.song whenever the table asks for them.
            tableView(::getContents) {
                fillWidth()
            }
            roundedTextButton(Strings.playLabel(), padding, controller::onBackClicked) {
                topMargin(6)
                bottomMargin(16)
            }
        }
    }

    private fun getContents(): TableContents {
        // listOfNotNull drops each store whose URL is null, so the rows keep the fixed order
        // iTunes, Spotify, Amazon among the stores present. A song with none of the three yields
        // an empty table. Each click lambda captures its non-null URL and tags it with the
        // matching LinkType for the controller.
        val rows = listOfNotNull(
            controller.song.itunesUrl?.let { itunesLink ->
                StructuredRow.create(Images.itunesIcon(), Strings.itunesLabel(), onClick = {
                    controller.openLink(
                        itunesLink,
                        LinkType.ITUNES
                    )
                })
            },
            controller.song.spotifyUrl?.let { spotifyLink ->
                StructuredRow.create(Images.spotifyIcon(), Strings.spotifyLabel(), onClick = {
                    controller.openLink(
                        spotifyLink,
                        LinkType.SPOTIFY
                    )
                })
            },
            controller.song.amazonUrl?.let { amazonLink ->
                StructuredRow.create(Images.amazonIcon(), Strings.amazonLabel(), onClick = {
                    controller.openLink(
                        amazonLink,
                        LinkType.AMAZON
                    )
                })
            }
        )

        return TableContents(rows, defaultSeparator())
    }
}
