package sh.essip.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * One SSIP reply: lines "NNN-data" followed by the last line "NNN text".
 */
public class JSSIPResponse {
	private final List<String[]> fLines = new ArrayList<String[]>();

	/* add a line as {code, text} */
	public void add(String[] line) {
		this.fLines.add(line);
	}

	/* code of the last line */
	public int getCode() {
		// 0 for an empty reply, which is neither an event nor an error; a code that is not numeric
		// throws NumberFormatException.
		if (this.fLines.isEmpty()) return 0;
		return Integer.parseInt(this.fLines.get(this.fLines.size() - 1)[0].trim());
	}

	/* text of the last line */
	public String getMessage() {
		if (this.fLines.isEmpty()) return "";
		return this.fLines.get(this.fLines.size() - 1)[1];
	}

	/* texts of the lines before the last one */
	public List<String> getData() {
		List<String> data = new ArrayList<String>();
		// Empty when the reply has only its final line.
		for (int n = 0; n < this.fLines.size() - 1; n++) {
			data.add(this.fLines.get(n)[1]);
		}
		return data;
	}

	/* 7xx replies are events */
	public boolean isEvent() {
		int code = getCode();
		return code >= 700 && code < 800;
	}

	/* 3xx server errors, 4xx client errors, 5xx syntax errors */
	public boolean isError() {
		int code = getCode();
		return code >= 300 && code < 600;
	}

	@Override
	public String toString() {
		return getCode() + " " + getMessage();
	}
}
