/*
 * One bean carries both replies: BlockPuzzleDialog reads the pictures and token in loadCaptcha and
 * the result in checkCaptchaResult.
 */
package com.dalmefen.cloudpc.view.verification

/**
 * Slide-puzzle data from code/slideGeyPic.json (the two pictures and the token) and
 * code/slideCheckPic.json (the token and whether the slide fitted).
 */
class CheckBean {
    /**
     * Background picture, Base64 PNG, with the hole the piece fits into.
     */
    var originalImageBase64: String? = ""
    /**
     * The piece, Base64 PNG, as high as the background and drawn from its left edge.
     */
    var jigsawImageBase64: String? = ""
    var token: String? = ""
    /**
     * A reply without this field counts as a failed check.
     */
    var result: Boolean = false
}
