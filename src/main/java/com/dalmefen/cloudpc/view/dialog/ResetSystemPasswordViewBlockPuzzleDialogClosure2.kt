/*
 * Supplies, as a function object, a new BlockPuzzleDialog built on the reset view's context each
 * time it is invoked.
 */
package com.dalmefen.cloudpc.view.dialog

import com.dalmefen.cloudpc.view.verification.BlockPuzzleDialog

class ResetSystemPasswordViewBlockPuzzleDialogClosure2(
    private val view: ResetSystemPasswordView
) : () -> BlockPuzzleDialog {

    override fun invoke() = BlockPuzzleDialog(view.context)
}
