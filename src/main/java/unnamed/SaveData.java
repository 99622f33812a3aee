/*
 * Plain holder for one saved user record: eleven private fields, each with a getter and a setter
 * that return or assign it with no checks, so nulls and any int or long value pass through
 * unchanged.
 */
package unnamed;

/**
 * One saved user record, written and read field by field by SaveSlots.
 */
public class SaveData {
	/**
	 * FrameworkTest's round trip shows that when this equals the current version given to
	 * SaveSlots, the version is the only field that is read back.
	 */
	private int version;
	private int userId;
	private String userName;
	private String nickName;
	private String token;
	private int score;
	private String channel;
	private String extra;
	private boolean activated;
	private int count;
	private long timestamp;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
