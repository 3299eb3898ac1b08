/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): users_api (login, register,
 * passwords, profile), smscodes_api and the avatar upload (app_avatars_api).
 */
package stubserver;

import java.util.Map;

final class UsersApi extends Api {
	/** The profile fields that users_api/user stores. */
	private static final String[] PROFILE = { "avatar", "uuid", "name", "province", "city", "county", "address",
			"gender", "birthday", "email", "qq" };

	UsersApi(Store store) {
		super(store);
	}

	@Override
	Map<String, Object> answer(Req r) {
		switch (r.path) {
		case "users_api/login":
			return login(r);
		case "users_api/resister":
			return register(r);
		case "smscodes_api/smscode":
			return smsCode(r);
		case "users_api/reset_password":
			return resetPassword(r);
		case "users_api/change_password":
			return changePassword(r);
		case "users_api/user":
			return profile(r);
		case "app_avatars_api/upload_avatar":
			return uploadAvatar(r);
		default:
			return null;
		}
	}

	private Map<String, Object> known(String phone) {
		Map<String, Object> u = store.user(phone);
		if (u == null) {
			throw fail(NO_USER, "该手机号还没有注册");
		}
		return u;
	}

	private static String phone(Req r) {
		String phone = need(r, "phone");
		if (!isPhone(phone)) {
			throw fail(BAD_PHONE, "手机号码格式不正确");
		}
		return phone;
	}

	private static String newPassword(Req r, String key) {
		String p = r.get(key);
		if (p.length() < 6 || p.length() > 20) {
			throw fail(BAD_NEW_PASSWORD, "新密码须为6到20位");
		}
		return p;
	}

	private Map<String, Object> login(Req r) {
		Map<String, Object> u = known(need(r, "phone"));
		if (!r.get("password").equals(u.get("_password"))) {
			throw fail(WRONG_PASSWORD, "密码错误");
		}
		store.newToken(u);
		return ok(Json.pub(u));
	}

	/**
	 * Creates the user with the chosen password (register step 2), else with a random 6-digit one,
	 * and texts it. Codes go to registered phones only, so step 2's sms_code is not checked.
	 */
	private Map<String, Object> register(Req r) {
		String phone = phone(r);
		if (store.user(phone) != null) {
			throw fail(USER_EXISTS, "该手机号已经注册");
		}
		String password = r.get("password").isEmpty() ? store.digits(6) : newPassword(r, "password");
		store.addUser(phone, password).put("uuid", r.get("uuid"));
		store.sms(phone, "【速酒】欢迎注册速酒！您的登录密码是" + password + "，登录后请及时修改密码。");
		return info("注册成功，密码已发送到您的手机");
	}

	/** Texts a 4-digit code to a registered phone (for the forgotten password). */
	private Map<String, Object> smsCode(Req r) {
		String phone = phone(r);
		known(phone);
		String code = store.digits(4);
		store.smsCodes.put(phone, code);
		store.sms(phone, "【速酒】您的验证码是" + code + "，用于重置密码，请勿告诉他人。");
		return info("验证码已发送");
	}

	private Map<String, Object> resetPassword(Req r) {
		Map<String, Object> u = known(need(r, "phone"));
		String code = store.smsCodes.get(u.get("phone"));
		if (code == null || !code.equals(r.get("sms_code"))) {
			throw fail(WRONG_SMS_CODE, "验证码错误");
		}
		u.put("_password", newPassword(r, "password"));
		store.smsCodes.remove(u.get("phone"));
		u.put("token", "");
		return info("密码重置成功，请重新登录");
	}

	private Map<String, Object> changePassword(Req r) {
		Map<String, Object> u = user(r);
		if (!r.get("old_password").equals(u.get("_password"))) {
			throw fail(WRONG_OLD_PASSWORD, "原密码错误");
		}
		u.put("_password", newPassword(r, "new_password"));
		return info("密码修改成功");
	}

	/**
	 * Stores the sent profile fields and answers the user. An empty value keeps the stored one: the
	 * personal centre posts its local copy on every visit, empty until the first reply.
	 */
	private Map<String, Object> profile(Req r) {
		Map<String, Object> u = user(r);
		for (String k : PROFILE) {
			if (!r.get(k).isEmpty()) {
				u.put(k, r.get(k));
			}
		}
		return ok(Json.pub(u));
	}

	/** Keeps the uploaded "Filedata" file and answers its absolute URL as "surl". */
	private Map<String, Object> uploadAvatar(Req r) {
		byte[] file = r.files.get("Filedata");
		if (file == null || file.length == 0) {
			throw fail(BAD_PARAM, "缺少上传文件 Filedata");
		}
		String name = "avatar_" + store.newId() + ".jpg";
		store.uploads.put(name, file);
		return Json.obj("status", true, "info", "上传成功", "surl", "http://" + r.host + "/images/" + name);
	}
}
