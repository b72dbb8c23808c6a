/*
 * Shows a bottom sheet built from its arguments: an optional header, an HTML-formatted message and
 * a QR code drawn as a vector drawable with a white-tinted logo in the middle. onCreateView
 * inflates the binding, reads the arguments and builds the drawable into QrCodeViewModel's
 * LiveData only when the view model's isProcessing flag can be switched on. It then observes that
 * LiveData, so a view recreated against the same view model shows the stored drawable instead of
 * rebuilding it. The binding sits in a nullable field so releaseViews can drop it, and
 * getContentView expects it to be set.
 */
package com.torrara.argovpn.ui.fragment.dialog.bottomsheet

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider

import com.torrara.argocommon.logger.Logger
import com.torrara.argovpn.R
import com.torrara.argovpn.databinding.FragmentBottomSheetQrcodeBinding
import com.torrara.argovpn.viewmodel.QrCodeViewModel
import com.github.bririria.customqrgenerator.QrData
import com.github.bririria.customqrgenerator.QrHighlighting
import com.github.bririria.customqrgenerator.style.BitmapScale
import com.github.bririria.customqrgenerator.style.QrOffset
import com.github.bririria.customqrgenerator.vector.QrCodeDrawable
import com.github.bririria.customqrgenerator.vector.QrVectorOptions
import com.github.bririria.customqrgenerator.vector.style.QrVectorBackground
import com.github.bririria.customqrgenerator.vector.style.QrVectorBallShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorColor
import com.github.bririria.customqrgenerator.vector.style.QrVectorColors
import com.github.bririria.customqrgenerator.vector.style.QrVectorFrameShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorLogo
import com.github.bririria.customqrgenerator.vector.style.QrVectorLogoPadding
import com.github.bririria.customqrgenerator.vector.style.QrVectorLogoShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorPixelShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorShapes

/**
 * Bottom sheet that shows a QR code with an optional title and message.
 */
class QrCodeBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     * ViewModelProvider(this) scopes it to this fragment, so it and its LiveData outlive
     * configuration changes.
     */
    lateinit var viewModel: QrCodeViewModel
    @JvmField var binding: FragmentBottomSheetQrcodeBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        val tempBinding = FragmentBottomSheetQrcodeBinding.inflate(
            inflater,
            container,
            false
        )
        // Stored before anything else so getContentView and the observer below can reach the
        // views.
        this.binding = tempBinding

        // Initializing components
        this.viewModel = ViewModelProvider(this)[QrCodeViewModel::class.java]

        // With no arguments at all, nothing is read and no observer is attached, so the image view
        // stays empty.
        arguments?.apply {
            // Read title, message and QR text from the arguments
            val title: String? = getString(KEY_TITLE)
            val message: String? = getString(KEY_MESSAGE)
            val qrText: String? = getString(KEY_QR_TEXT)

            // A null or empty title leaves messageText at its layout visibility; the title string
            // is placed in the messageText view.
            if (!title.isNullOrEmpty()) {
                tempBinding.messageText.visibility = View.VISIBLE
                tempBinding.messageText.text = title
            }
            // Only a null message hides titleText; an empty string keeps it visible with no text.
            // Legacy mode separates block-level HTML elements with blank lines.
            if (message != null) {
                tempBinding.titleText.text = HtmlCompat.fromHtml(
                    message,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            } else {
                tempBinding.titleText.visibility = View.GONE
            }

            // A missing or empty qrText skips generation, but the observer below is still
            // attached, so a drawable already held by the view model is still shown.
            if (!qrText.isNullOrEmpty()) {
                val qrViewModel = this@QrCodeBottomSheetFragment.viewModel
                // The QR code is generated only once per view model
                if (qrViewModel.isProcessing.compareAndSet(false, true)) {
                    Logger.info("QrCodeViewModel", "Generating QR Code...", null)
                    // Resources are resolved through the view model's Application, which outlives
                    // this fragment.
                    val application = qrViewModel.getApplication<Application>()
                    val qrData = QrData.Text(qrText)
                    // A missing logo resource throws NullPointerException out of onCreateView.
                    val logoDrawable: Drawable =
                        ContextCompat.getDrawable(application, R.drawable.ic_argo_badge_graphic)
                            ?: throw NullPointerException("Logo drawable cannot be null")
                    // mutate gives this drawable its own state, so the tint below does not change
                    // other users of the same resource.
                    logoDrawable.mutate()
                    logoDrawable.setTint(ContextCompat.getColor(application, R.color.whiteColor))
                    // The logo takes QR_LOGO_SIZE_COEFFICIENT of the code's size, is clipped to a
                    // circle and centre-cropped.
                    val logo = QrVectorLogo(
                        logoDrawable,
                        QR_LOGO_SIZE_COEFFICIENT,
                        QrVectorLogoPadding.Natural(),
                        QrVectorLogoShape.Circle,
                        BitmapScale.CenterCrop,
                        QrVectorColor.Solid(-1)
                    )
                    // Dark modules are drawn in the brand colour; the remaining slots are left to
                    // the library.
                    val colors = QrVectorColors(
                        QrVectorColor.Solid(
                            ContextCompat.getColor(application, R.color.brand_primary_color)
                        ),
                        QrVectorColor.Eraser,
                        QrVectorColor.Unspecified,
                        QrVectorColor.Unspecified
                    )
                    val shapes = QrVectorShapes(
                        QrVectorPixelShape.Circle(),
                        QrVectorPixelShape.Default,
                        QrVectorBallShape.Default,
                        QrVectorFrameShape.Default,
                        true
                    )
                    val options = QrVectorOptions(
                        0.3f,
                        QrOffset(),
                        shapes,
                        colors,
                        logo,
                        QrVectorBackground(),
                        QrHighlighting()
                    )
                    // setValue is main-thread only, which holds here because onCreateView runs on
                    // the main thread.
                    qrViewModel.qrCodeLiveData.value = QrCodeDrawable(qrData, options)
                } else {
                    // The flag is still set from an earlier pass, so the stored drawable is reused
                    // through the observer.
                    Logger.info("QrCodeViewModel", "QR Code has been already generated.", null)
                }
            }

            // Observer for the QR code drawable from the view model
            this@QrCodeBottomSheetFragment.viewModel.qrCodeLiveData.observe(
                this@QrCodeBottomSheetFragment.viewLifecycleOwner
            ) { drawable ->
                binding?.qrCodeImage?.setImageDrawable(drawable as Drawable?)
            }

        }

        // Returned root becomes the fragment's view; the binding field keeps a reference to it
        // until releaseViews.
        return tempBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupShowListener()
    }

    /**
     * After this, the observer's safe call on binding does nothing, so late LiveData emissions
     * cannot touch released views.
     */
    override fun releaseViews() {
        binding = null
    }

    /**
     * Throws NullPointerException if called before onCreateView or after releaseViews.
     */
    override fun getContentView(): View {
        return binding!!.root
    }


    /**
     * Argument keys are private, so only code in this class can put values under them.
     */
    companion object {

        /**
         * QR-CODE text
         */
        private const val KEY_QR_TEXT = "qr_text"

        /**
         * Title of the bottom sheet.
         */
        private const val KEY_TITLE = "title"


        /**
         * Message shown in the bottom sheet
         */
        private const val KEY_MESSAGE = "message"


        // Logo size relative to the QR code
        private const val QR_LOGO_SIZE_COEFFICIENT = 0.15f
    }
}
