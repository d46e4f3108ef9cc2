/*
 * Reads a line-based reply stream on its own thread, which the constructor starts, and passes each
 * reply to the owning JSSIP. On each pass of run, assembleResponseLines fills fLineList with one
 * reply, and processResponse then splits each line at index 3 into a code and its text. Replies go
 * to gotEvent or gotResponse according to isEvent. End of input goes to gotEOF and any exception
 * goes to gotException; either one stops the loop.
 */
package sh.essip.handler;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class SocketInputHandler implements Runnable {
	/* fields */
	JSSIP fJSSIP = null;
	BufferedReader fInput = null;
	/**
	 * Holds the lines of the reply being read; it is cleared and reused for each reply, and a null
	 * entry marks end of input.
	 */
	private List<StringBuilder> fLineList = new ArrayList<StringBuilder>();
	Thread fInputThread = null;
	boolean fRunning = false;

	/* construct a new Handler */
	protected SocketInputHandler(JSSIP jssip, Reader inp) {
		this.fJSSIP = jssip;
		this.fInput = new BufferedReader(inp);
		this.fInputThread = new Thread(this);
		// fRunning must be true before start, or run would exit at once.
		this.fRunning = true;
		this.fInputThread.start();
	}
	
	/* thread code */
	@Override
	public void run() {
		while (fRunning) {
			try {
				JSSIPResponse response = this.processResponse();
				if (response==null) {
					/* EOF */
					fRunning = false;
					this.fJSSIP.gotEOF();
				} else if (response.isEvent()) {
					this.fJSSIP.gotEvent(response);
				} else {
					this.fJSSIP.gotResponse(response);
				}
			} catch (Exception e) {
				fRunning = false;
				this.fJSSIP.gotException(e);
			}
		}
	}

	private JSSIPResponse processResponse() 
	throws IOException,SSIPException {
		JSSIPResponse response = new JSSIPResponse();
		StringBuilder line = null;

		if (fInput==null) {
			throw new EOFException("JSSIPResponse: input unexpected closed");
		}

		/* assemble lines from input */
		this.assembleResponseLines();
		/* process assembled lines */
		for (int n=0; n<fLineList.size(); n++) {
			line = fLineList.get(n);
			if (line==null) break; /* EOF reached */
			String lineString = line.toString();
			int separator = lineString.indexOf(' ');
			String[] resp = null;
			// Every stored line has a space or a '-' at index 3, so both branches split there:
			// "250 OK" gives {"250","OK"} and "250-foo" gives {"250","foo"}.
			if (separator==3) {
				/* end of multi-line response reached */
				resp = new String[2];
				resp[0] = lineString.substring(0,separator);
				resp[1] = lineString.substring(separator+1);
				response.add(resp);
			} else {
				separator = lineString.indexOf('-');
				resp = new String[2];
				resp[0] = lineString.substring(0,separator);
				resp[1] = lineString.substring(separator+1);
				response.add(resp);
			}
		}

		/* check for EOF */
		if (line==null) {
			// A reply cut off by end of input is dropped: lines parsed before the null entry are
			// discarded, and run calls gotEOF instead.
			return null;
		}
		/* return response */
		return response;
	}


	private void assembleResponseLines() throws IOException {
		int separator = -1;
		String line = null;

		/* clear line list */
		fLineList.clear();

		/* read lines */
		do {
			line = fInput.readLine();
			/* check for EOF */
			if (line==null) {
				fLineList.add(null);
				break;
			}
			// A '-' at index 3 means more lines follow, and a space there ends the reply.
			separator = line.indexOf('-');
			if (separator==3) {
				/* line is first, or intermediate line */
				fLineList.add(new StringBuilder(line));
				continue;
			}
			separator = line.indexOf(' ');
			if (separator==3) {
				/* line is last line */
				fLineList.add(new StringBuilder(line));
				break;
			}
			/* continuation of the previous line */
			fLineList.get(fLineList.size()-1).append(line);
		} while (true);
	}
}
