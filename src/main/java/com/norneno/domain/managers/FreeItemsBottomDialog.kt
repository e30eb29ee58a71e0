/*
 * Fills a dialog builder with an add button and a cancel button for the free items of a special
 * offer. Because it is a Function1 on DialogBuilder, an instance can be passed wherever a builder
 * block is expected.
 */
package com.norneno.domain.managers

import e5.SpecialOfferView
import p1.getString
import ru.NorneNo.BelgorodEpicPizza.R
import v1.DialogBuilder
import v1.neutralButton

internal class FreeItemsBottomDialog(
    private val selectButtonTag: String,
    private val view: SpecialOfferView,
    private val manager: SpecialOfferManager,
) :
    Function1<DialogBuilder, Unit> {

    override fun invoke(dialog: DialogBuilder) {
        dialog.neutralButton(
            getString(R.string.menu_add),
            selectButtonTag,
            onClick = freeItemAddAction(view, manager)
        )
        dialog.neutralButton(
            getString(R.string.general_cancel),
            onClick = freeItemCancelAction
        )
    }
}
