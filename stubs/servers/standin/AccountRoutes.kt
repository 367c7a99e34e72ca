// Stand-in for the app's backend server: the account calls: slide-puzzle captcha,
// email codes, login (email or third party), register, passwords, email, bindings, delete account,
// log out, profile, avatar upload.
//
// The slide puzzle: code/slideGeyPic.json answers {originalImageBase64 (310x155 PNG with a dark hole),
// jigsawImageBase64 (47x155 PNG, the piece at the hole's height), token}; code/slideCheckPic.json takes
// slideToken and pointJson {"x":..,"y":..} (x: the piece's left edge in the 310-wide image) and
// answers {token, result: true|false}; a puzzle takes one try. A verified puzzle's token (alone or as
// "token---anything") is then accepted once as sildeCode by the email login.
package standin

import com.alibaba.fastjson.JSON
import okhttp3.mockwebserver.MockResponse
import java.awt.Color
import java.awt.image.BufferedImage
import java.util.Base64
import java.util.UUID
import kotlin.math.abs

object AccountRoutes {
    const val PUZZLE_WIDTH = 310
    const val PUZZLE_HEIGHT = 155
    const val PIECE = 47
    const val SLIDE_TOLERANCE = 5

    val RULES = mapOf(
        "2" to listOf("Auto-renew charges the plan price before the end of each period.",
            "You can cancel auto-renew at any time; the current period is not refunded."),
        "3" to listOf("Your cloud PCs, data volumes and their data are deleted.",
            "Remaining balance and gift cards are forfeited.", "The email address can be registered again afterwards."))

    fun register() {
        Routes.api("code/slideGeyPic.json") {
            val token = UUID.randomUUID().toString()
            val puzzle = Puzzle((60..250).random(), (10..100).random())
            backend.puzzles[token] = puzzle
            val (original, jigsaw) = images(puzzle)
            ok(rec("originalImageBase64" to original, "jigsawImageBase64" to jigsaw, "token" to token))
        }
        Routes.api("code/slideCheckPic.json") {
            val token = param("slideToken", "token")
            val puzzle = backend.puzzles.remove(token) ?: return@api fail("The verification has expired, please try again")
            val x = try { JSON.parseObject(param("pointJson")).getDoubleValue("x") } catch (e: Exception) { -1.0 }
            puzzle.verified = abs(x - puzzle.x) <= SLIDE_TOLERANCE
            if (puzzle.verified) backend.puzzles[token] = puzzle
            ok(rec("token" to token, "result" to puzzle.verified), if (puzzle.verified) "success" else "Verification failed")
        }
        // The puzzle is checked by slideCheckPic; the change-email screen asks for its code without one.
        Routes.api("code/codeImage.json") {
            val address = param("email", "phone")
            if (address.isEmpty()) return@api fail("Please enter your email")
            backend.sendCode(address)
            ok("sent", "The code has been sent")
        }
        Routes.api("code/judgeEmailCode.json") { judgeCode(param("email"), param("emailCode")) }
        Routes.api("code/judgePhoneCode.json") { judgeCode(param("phone"), param("phoneCode")) }
        Routes.api("user/checkEmailUse.json") {
            if (backend.account(param("email")) != null) fail("This email is already registered") else ok("0")
        }
        Routes.api("user/checkPhoneUse.json") {
            if (backend.accounts.any { it.phone.isNotEmpty() && it.phone == param("phone") }) fail("This phone number is already registered") else ok("0")
        }

        Routes.api("user/login.json") {
            val type = param("loginType").ifEmpty { "1" }
            if (type == "1") {
                if (!captchaPassed()) return@api fail("Please complete the verification first")
                val account = backend.account(param("email"))
                if (account == null || account.password != password("password")) return@api fail("Incorrect email or password")
                return@api loggedIn(account)
            }
            val (id, email, name) = thirdParty()
            if (id.isEmpty()) return@api fail("Sign-in failed")
            backend.accounts.firstOrNull { it.bindings[type]?.first == id }?.let { return@api loggedIn(it) }
            // A third-party user with no account yet goes on to complete one (register with thirdId).
            envelope("3", "Please complete your account", rec("thirdId" to id, "thirdEmail" to email,
                "thirdUsername" to name, "nickname" to name, "unionid" to id, "headPortrait" to ""))
        }
        Routes.api("user/register.json") {
            val email = param("email")
            val password = password("password")
            val thirdId = param("thirdId")
            when {
                backend.codes[email] == null || backend.codes[email] != param("emailCode") -> return@api fail("Incorrect verification code")
                backend.account(email) != null -> return@api fail("This email is already registered")
                password.isNullOrEmpty() -> return@api fail("Please enter a password")
                thirdId.isNotEmpty() && backend.accounts.any { it.bindings[param("registerType")]?.first == thirdId } ->
                    return@api fail("This account is already linked to another user")
            }
            backend.codes.remove(email)
            val account = Account(email, password!!, param("userName", "thirdUserName").ifEmpty { email.substringBefore('@') })
            account.profile["headportait"] = param("headPortrait")
            if (thirdId.isNotEmpty()) account.bindings[param("registerType")] = thirdId to param("thirdUserName", "thirdEmail")
            backend.accounts += account
            loggedIn(account)
        }
        Routes.api("user/forgetPwd.json") {
            val email = param("email")
            val account = backend.account(email) ?: return@api fail("This email is not registered")
            if (backend.codes[email] == null || backend.codes[email] != param("emailCode")) return@api fail("Incorrect verification code")
            val password = password("newPassword")
            if (password.isNullOrEmpty()) return@api fail("Please enter a password")
            backend.codes.remove(email)
            account.password = password
            ok()
        }
        Routes.api("user/setPwd.json") {
            val account = account() ?: return@api loginExpired()
            if (account.password != password("oldPassword")) return@api fail("Incorrect password")
            val password = password("password")
            if (password.isNullOrEmpty()) return@api fail("Please enter a password")
            account.password = password
            ok()
        }
        Routes.api("user/checkPassword.json") {
            val account = account() ?: return@api loginExpired()
            if (account.password != password("password")) fail("Incorrect password") else ok()
        }
        Routes.api("user/changeEmail.json") {
            val account = account() ?: return@api loginExpired()
            val email = param("email")
            if (backend.codes[email] == null || backend.codes[email] != param("emailCode")) return@api fail("Incorrect verification code")
            if (backend.account(email) != null) return@api fail("This email is already registered")
            backend.codes.remove(email)
            account.email = email
            ok(email)
        }
        Routes.api("user/listBindAccount.json") {
            val account = account() ?: return@api loginExpired()
            ok(StartRoutes.LOGIN_WAYS.map { (type, name) ->
                rec("loginWayType" to type, "loginWayName" to name, "loginWayIcon" to "$STATIC/img/loginway$type.png",
                    "isdisplay" to "1", "isBind" to (if (type in account.bindings) "1" else "0"),
                    "bindName" to (account.bindings[type]?.second ?: ""))
            })
        }
        Routes.api("user/bindThirdAccount.json") {
            val account = account() ?: return@api loginExpired()
            val type = param("bindType")
            val (id, email, name) = thirdParty()
            if (id.isEmpty()) return@api fail("Sign-in failed")
            if (backend.accounts.any { it !== account && it.bindings[type]?.first == id }) return@api fail("This account is already linked to another user")
            account.bindings[type] = id to name.ifEmpty { email.ifEmpty { id } }
            ok()
        }
        Routes.api("user/unBindThirdAccount.json") {
            val account = account() ?: return@api loginExpired()
            if (account.bindings.remove(param("unBindType")) == null) fail("This account is not linked") else ok()
        }
        Routes.api("user/loginOut.json") {
            account()?.token = ""
            ok()
        }
        // Deletes the account (the code calls it "logout").
        Routes.api("user/logout.json") {
            val account = account() ?: return@api loginExpired()
            if (account.password != password("password")) return@api fail("Incorrect password")
            backend.accounts.remove(account)
            ok()
        }
        Routes.api("activity/getCptRules.json") {
            ok(RULES[param("type")].orEmpty().map { rec("content" to it) })
        }
        Routes.api("sys/getUserInfo.json") {
            val account = account() ?: return@api loginExpired()
            ok(account.profile + rec("eMail" to account.email, "phone" to account.phone))
        }
        // Only the fields sent non-empty change, so a rename keeps the avatar and an avatar keeps the name.
        Routes.api("sys/userDataEdit.json") {
            val account = account() ?: return@api loginExpired()
            mapOf("headPortrait" to "headportait", "nickname" to "nickName", "province" to "province", "city" to "city",
                "erea" to "area", "birthday" to "birthday", "personalSign" to "personalSign", "gender" to "gender")
                .forEach { (sent, field) -> if (param(sent).isNotEmpty()) account.profile[field] = param(sent) }
            ok()
        }
        val upload: Call.() -> MockResponse = {
            files.values.firstOrNull()?.let { (name, bytes) ->
                val path = "upload/${Backend.newId("f")}-${name.substringAfterLast('/')}"
                backend.files[path] = bytes
                ok(rec("filePath" to "$STATIC/$path"))
            } ?: fail("No file was sent")
        }
        Routes.api("file/upFile.json", upload)
        Routes.route("api.example", "file/upFile.json", upload)
    }

    /** Logs the account in; the first login of an account without third-party bindings offers to link one (status 4). */
    private fun Call.loggedIn(account: Account): MockResponse {
        backend.logIn(account)
        val bean = rec("token" to account.token, "userInfo" to rec("companyid" to account.profile["companyId"],
            "yrComper" to rec("nickname" to account.profile["nickName"], "headportrait" to account.profile["headportait"])))
        if (account.bindings.isEmpty() && !account.linkOffered) {
            account.linkOffered = true
            return envelope("4", "Link a Google or Facebook account to log in faster", bean)
        }
        return ok(bean, "Login successful")
    }

    /** Whether sildeCode names a verified puzzle; the puzzle is used up. */
    private fun Call.captchaPassed(): Boolean {
        val token = param("sildeCode").substringBefore("---")
        return backend.puzzles[token]?.verified == true && backend.puzzles.remove(token) != null
    }

    /** clear=1 uses the code up; clear=0 keeps it for the call that follows (forgetPwd). */
    private fun Call.judgeCode(address: String, code: String): MockResponse {
        if (backend.codes[address] == null || backend.codes[address] != code) return fail("Incorrect verification code")
        if (param("clear") == "1") backend.codes.remove(address)
        return ok()
    }

    /** The third-party user of a login or bind call: id, email, name. A Google idToken is a JWT whose payload names them. */
    private fun Call.thirdParty(): Triple<String, String, String> {
        val idToken = param("idToken", "id_token", "accessToken", "access_token")
        val claims = try { JSON.parseObject(String(Base64.getUrlDecoder().decode(idToken.split('.')[1]))) } catch (e: Exception) { null }
        val id = param("userid", "userId", "user_id").ifEmpty { claims?.getString("sub") ?: idToken }
        return Triple(id, claims?.getString("email") ?: "", claims?.getString("name") ?: "")
    }

    /** The puzzle's two pictures as Base64 PNG: the background with a dark hole, and the piece cut from it. */
    private fun images(puzzle: Puzzle): Pair<String, String> {
        val hue = Math.random().toFloat()
        val original = BufferedImage(PUZZLE_WIDTH, PUZZLE_HEIGHT, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until PUZZLE_WIDTH) for (y in 0 until PUZZLE_HEIGHT) {
            original.setRGB(x, y, Color.HSBtoRGB(hue + (x + y) / 930f, 0.5f, if ((x / 20 + y / 20) % 2 == 0) 0.9f else 0.75f))
        }
        val jigsaw = BufferedImage(PIECE, PUZZLE_HEIGHT, BufferedImage.TYPE_INT_ARGB)
        for (x in 0 until PIECE) for (y in 0 until PIECE) {
            val rgb = original.getRGB(puzzle.x + x, puzzle.y + y)
            jigsaw.setRGB(x, puzzle.y + y, rgb)
            original.setRGB(puzzle.x + x, puzzle.y + y, (rgb shr 2) and 0x3F3F3F)
        }
        val encode = { image: BufferedImage -> Base64.getEncoder().encodeToString(StartRoutes.pngBytes(image)) }
        return encode(original) to encode(jigsaw)
    }
}
