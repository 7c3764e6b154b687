/*
 * Parses the text files of an XFTA run into one ICutsetResult attached to a caller-supplied
 * IQresult. The public read(File, IQresult) creates the result and then reads, in order, the
 * minimal cutset file, the importance factor file, optionally the sensitivity file, and the top
 * event probability file. The extra paths are derived from the cutset file path through
 * XftaConfigfileCreator. Every parser passes names through correctEventName and getEvent, which
 * share the addedEvents map, so each event name gets exactly one IEvent per read call, whichever
 * file mentions it first. A file that does not exist is skipped without error.
 */
package net.prirorix.ibee.q.xfta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.ALogable;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.q.model.cutset.IBin;
import net.prirorix.ibee.q.model.cutset.ICutset;
import net.prirorix.ibee.q.model.cutset.ICutsetDomain;
import net.prirorix.ibee.q.model.cutset.ICutsetResult;
import net.prirorix.ibee.q.model.cutset.IEvent;
import net.prirorix.ibee.q.model.cutset.IImportanceFactors;
import net.prirorix.ibee.q.model.cutset.ISensitivityFactors;
import net.prirorix.ibee.q.model.cutset.ISensitivityHistogram;
import net.prirorix.ibee.q.model.cutset.ISensitivityResult;
import net.prirorix.ibee.q.model.cutset.ITopEventResult;
import net.prirorix.ibee.q.model.q.IQresult;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.string.StringUtil;

public class XftaResultReader extends ALogable {

	/**
	 * Maps a name as written in the XFTA output to the model's name. correctEventName strips a
	 * trailing dash-and-digits suffix before calling it and appends the suffix again afterwards.
	 */
	public static interface NameResolver {
		public String resolve(String name);
	}
	
	private NameResolver nameResolver;
	/**
	 * Cache keyed by the corrected event name. It is cleared at the start of each read(File,
	 * IQresult), so events from an earlier result are never reused.
	 */
	private Map<String, IEvent> addedEvents = new HashMap<>();
	/**
	 * Limit on the number of kept cutsets. Any value of zero or less means no limit, because
	 * read(InputStream) only stops when the limit is positive and has been reached.
	 */
	private int maxNrCutsets = -1;
	private boolean readImportanceFactorResults = true;
	/**
	 * When true, read also parses the sensitivity file, once for factors and once for the
	 * histogram. It is off by default.
	 */
	private boolean readUncertaintyResults = false;
	/**
	 * Result being filled. It is set by read(File, IQresult) before any parser runs, and all
	 * parsers and getEvent write into it.
	 */
	private ICutsetResult result;
	/**
	 * When true, cutset lines whose probability is 0.0 are dropped and counted for a single
	 * warning.
	 */
	private boolean skipP0Cutsets = true;
	
	public XftaResultReader() {
	}
	
	public void setMaxNrCutsets(int maxNrCutsets) {
		this.maxNrCutsets = maxNrCutsets;
	}
	
	public void setNameResolver(NameResolver resolver) {
		this.nameResolver = resolver;
	}
	
	public boolean getReadImportanceFactorResults() {
		return readImportanceFactorResults;
	}
	
	public void setReadImportanceFactorResults(boolean value) {
		readImportanceFactorResults = value;
	}
	
	public boolean getReadUncertaintyResults() {
		return readUncertaintyResults;
	}
	
	public void setReadUncertaintyResults(boolean value) {
		readUncertaintyResults = value;
	}
	
	public void setSkipP0Cutsets(boolean value) {
		skipP0Cutsets = value;
	}
	
	/**
	 * Notifications on the resource stay disabled for the whole import and are re-enabled in
	 * finally, even when a parser throws. The new result is added to mainResult before parsing
	 * starts, so after a failure mainResult still holds a partly filled result.
	 */
	public ICutsetResult read(File resultFile, IQresult mainResult)
			throws IbeeException {
		String resultFilePath = resultFile.getAbsolutePath();
		try {
			mainResult.giGetResource().disableNotifications();
			addedEvents.clear();
			result = ICutsetDomain.instance.createCutsetResult();
			mainResult.addResult(result);
			File cutsetResultFile = resultFile;
			readCutsets(cutsetResultFile);
			// Importance factors are read after the cutsets, so events created from cutsets
			// receive their factors instead of being created again.
			File importanceFactorResultFile = new File(XftaConfigfileCreator.getImportanceFactorResultFile(resultFilePath));
			if (readImportanceFactorResults)
				readImportanceFactors(importanceFactorResultFile);
			if (readUncertaintyResults) {
				File sensitivityFactorResultFile = new File(XftaConfigfileCreator.getSensitivityResultFile(resultFilePath));
				readSensitivityFactors(sensitivityFactorResultFile);
				readHistogram(sensitivityFactorResultFile);
			}
			readProbability(new File(XftaConfigfileCreator.getPrResultFile(resultFilePath)));
			return result;
		} finally {
			mainResult.giGetResource().enableNotifications();
		}
	}
	
	/**
	 * Cuts at the last dash, so "PUMP-A-2" gives "PUMP-A". It is only called after isCCFEvent has
	 * confirmed that a dash exists.
	 */
	private String getCCFEventName(String eventName) {
		int index = eventName.lastIndexOf("-");
		return eventName.substring(0, index);
	}
	
	/**
	 * Keeps the dash, so "PUMP-A-2" gives "-2".
	 */
	private String getCCFEventPostfix(String eventName) {
		int index = eventName.lastIndexOf("-");
		return eventName.substring(index);
	}
	
	/**
	 * True for names ending in a dash followed by one or more digits, such as "V1-12", but not
	 * "V1-A" or "V1-".
	 */
	private boolean isCCFEvent(String eventName) {
		return eventName.matches(".*-\\d+");
	}
	
	/**
	 * The stream is closed before the parsed list is turned into model cutsets. A null or missing
	 * file leaves the result without cutsets.
	 */
	private void readCutsets(File resultFile) throws IbeeException {
		if (resultFile == null)
			return;
		if (resultFile.exists() == false)
			return;
		
		CutsetList cutsets;
		try (InputStream in = FileUtil.openInputStream(resultFile, false)) {
			cutsets = read(in);
		} catch (IOException e) {
			throw new IbeeException(e);
		}	
		createImfCutsets(cutsets, result);
	}
	
	/**
	 * Each line is split on tabs into a numeric first column, probability, contribution, and then
	 * one column per event. For example, "1\t1.0e-3\t0.25\tA\tB" gives p=0.001, c=0.25 and events
	 * A and B. Lines with fewer than three columns are skipped. An unparsable probability or
	 * contribution becomes 0.0, so with skipP0Cutsets an unreadable probability drops the line.
	 */
	public CutsetList read(InputStream mcsStream) throws IbeeException {
		CutsetList cutsets = new CutsetList();
		try (BufferedReader reader = FileUtil.openReader(mcsStream, Charset.defaultCharset())) {
			int nrCutsetWithP0 = 0;
			while (reader.ready()) {
				String line = reader.readLine().trim();
				if (line.equals(""))
					continue;
				String[] args = line.split("\\t+");
				if (args.length < 3)
					continue;
				if (args.length > 0) {
					// The first column only acts as a filter: lines whose first field is not a
					// number, such as headers, are dropped.
					Double prob = StringUtil.toDouble(args[0], null);
					if (prob == null)
						continue;
				}
				double p = StringUtil.toDouble(args[1], 0.0);
				double c = StringUtil.toDouble(args[2], 0.0);
				if (p == 0.0 && skipP0Cutsets) {
					nrCutsetWithP0++;
					continue;
				}
				Cutset cutset = new Cutset(); 
				cutsets.add(cutset);
				cutset.setProbability(p);
				cutset.setContribution(c);
				for (int i = 3; i < args.length; i++) {
					String eventName = args[i];
					// Each name has &amp; unescaped before resolution, so the resolver sees the
					// plain name.
					eventName = normalize(eventName);
					eventName = correctEventName(eventName);
					CsEvent csEvent = new CsEvent(eventName);
					cutset.add(csEvent);
				}
				// Counts only kept cutsets, so lines skipped for zero probability do not use up
				// the limit.
				if (this.maxNrCutsets > 0 && cutsets.getCutsets().size() == this.maxNrCutsets)
					break;
			}
			if (nrCutsetWithP0 > 0) {
				warn(String.format("XFTA cutset result contains %d cutsets with probability = 0.0 discarded by Andromeda.", nrCutsetWithP0));
			}
		} catch (FileNotFoundException e) {
			throw new IbeeException(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		}
		return cutsets;
	}

	/**
	 * Without a resolver the name is returned unchanged. With one, "X-3" resolves "X" and then
	 * appends "-3", so the resolver never sees the numeric suffix.
	 */
	public String correctEventName(String eventName) {
		if (nameResolver != null) {
			String ccfEventPostfix = "";
			if (isCCFEvent(eventName)) {
				ccfEventPostfix = getCCFEventPostfix(eventName);
				eventName = getCCFEventName(eventName);
			}
			eventName = nameResolver.resolve(eventName) + ccfEventPostfix;
		}
		return eventName;
	}
	
	/**
	 * Cutsets are numbered from 1 in list order. Events come from getEvent, so a basic event that
	 * appears in several cutsets is one shared IEvent.
	 */
	private void createImfCutsets(CutsetList csList, ICutsetResult result) {
		int nr = 1;
		for (Cutset cs : csList.getCutsets()) {
			ICutset cutset = ICutsetDomain.instance.createCutset();
			result.addMinimalCutset(cutset);
			cutset.setProbability(cs.getProability());
			cutset.setContribution(cs.getContribution());
			cutset.setNumber(nr++);
			for (CsEvent csEvent : cs.getEvents()) {
				String name = csEvent.getName();
				IEvent event = this.getEvent(name);
				cutset.addEvent(event);
			}
		}
	}

	/**
	 * Rows are ignored until one of two headers appears; the headers are compared with all
	 * whitespace removed. The header fixes the format: format 1 has an occurrences column and
	 * needs at least 8 columns, while format 2 needs 7. The last six columns are always Pr, MIF,
	 * CIF, DIF, RAW and RRW.
	 */
	private void readImportanceFactors(File resultFile) throws IbeeException {
		if (resultFile == null)
			return;
		if (resultFile.exists() == false)
			return;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(resultFile))) {
			boolean ifMode = false;
			int fileFormat=0;
			int maxArguments = 0;
			while (reader.ready()) {
				String line = reader.readLine().trim();
				if (line.equals("")) {
					continue;
				}
				else
					if(line.contains("MIF") && line.replaceAll("\\s","").equals("basic-eventoccurrencesPrMIFCIFDIFRAWRRW")){
					ifMode = true;
					fileFormat=1;
					maxArguments=8;
					continue;
				}
				else
					if(line.contains("MIF") && line.replaceAll("\\s","").equals("variablePrMIFCIFDIFRAWRRW")){
					ifMode = true;
					fileFormat=2;
					maxArguments=7;
					continue;
				}
				if (ifMode==false)
					continue;
				
				String[] args = line.split("\\t+");
				if (args.length < maxArguments)
					continue;
				
				if (args.length>8)
					System.out.println("error");
				
				int l = args.length;
				// The name takes every column before the fixed ones. In format 2, a 7-column row
				// gives 7-6=1 name column. An 8-column row gives 2 name columns, which are joined
				// with a space. In format 1, an 8-column row gives 8-7=1 name column.
				String eventName = this.extractName(args, l-(maxArguments-1));
				eventName = correctEventName(eventName);
				IEvent event = getEvent(eventName);
					
				// Offsets count back from the end of the line, so they stay correct whatever
				// number of columns the name spans.
				double p = StringUtil.toDouble(args[l-6], 0.0);
				double mif = StringUtil.toDouble(args[l-5], 0.0);
				double cif = StringUtil.toDouble(args[l-4], 0.0);
				double dif = StringUtil.toDouble(args[l-3], 0.0);
				double raw = StringUtil.toDouble(args[l-2], 0.0);
				double rrw = StringUtil.toDouble(args[l-1], 0.0);

				IImportanceFactors importanceFactors = ICutsetDomain.instance.createImportanceFactors();
				event.setImportanceFactor(importanceFactors);
				importanceFactors.setP(p);
				importanceFactors.setMif(mif);
				importanceFactors.setCif(cif);
				importanceFactors.setDif(dif);
				importanceFactors.setRaw(raw);
				importanceFactors.setRrw(rrw);
				// Only format 1 has the occurrences column, which sits just before Pr.
				if(fileFormat==1){
					int occurrences = StringUtil.toInt(args[l-7], 0);
					importanceFactors.setOccurrences(occurrences);
				}
			}
		} catch (FileNotFoundException e) {
			// A missing file at open time is logged, not thrown, so it does not abort the import.
			LogUtil.log(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}

	// joins the first l columns with spaces into one event name
	private String extractName(String[] args, int l) {
		// With a single column the name is only unescaped. Otherwise, for example, "PUMP" and "A"
		// with l=2 give "PUMP A".
		if (l == 1)
			return normalize(args[0]);
		StringBuffer buf = new StringBuffer();
		boolean first = true;
		for (int i=0; i<l; i++) {
			if (first)
				first = false;
			else
				buf.append(" ");
			buf.append(args[i]);
		}
		return normalize(buf.toString());
	}

	/**
	 * Only the &amp; entity is replaced; any other entity stays as written.
	 */
	private String normalize(String s) {
		return s.replaceAll("&amp;", "&");
	}

	/**
	 * Data rows are read after the basic-event or top-event header. A line ending with the
	 * concatenated column titles switches reading off. Each row needs six columns: name, mean,
	 * spread, two confidence bounds and error factor, and l-5 name columns are joined, which is 1
	 * for a six-column row.
	 */
	private void readSensitivityFactors(File file) throws IbeeException {
		if (file == null)
			return;
		if (file.exists() == false)
			return;
		
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			boolean ifMode = false;
			while (reader.ready()) {
				String line = reader.readLine().trim();
				if (line.equals("")) {
					continue;
				}
				else
					if(line.replaceAll("\\s","").equals("basic-eventmeanstandard-deviationconfidence-rangeerror-factor")) {
					ifMode = true;
					continue;
				}
				else
					if(line.replaceAll("\\s","").equals("top-eventmeanstandard-deviationconfidence-rangeerror-factor")) {
					ifMode = true;
					continue;
				}
				else
				if(line.replaceAll("\\s","").endsWith("meanstandard-deviationconfidence-rangeerror-factor")){
					ifMode = false;
				}
				if (ifMode==false)
					continue;
				
				String[] args = line.split("\\t+");
				if (args.length < 6)
					continue;
				
				if (args.length>6)
					System.out.println("error");
				
				int l = args.length;
				String eventName = this.extractName(args, l-5);
				eventName = correctEventName(eventName);
				IEvent event = getEvent(eventName);
				
				double mean = StringUtil.toDouble(args[l-5], 0.0);
				double variance = StringUtil.toDouble(args[l-4], 0.0);
				double confidence1 = StringUtil.toDouble(args[l-3], 0.0);
				double confidence2 = StringUtil.toDouble(args[l-2], 0.0);
				double errFactor = StringUtil.toDouble(args[l-1], 0.0);

				ISensitivityFactors sensFactors = ICutsetDomain.instance.createSensitivityFactors();
				event.setSensitivityFactor(sensFactors);
				sensFactors.setMean(mean);
				sensFactors.setVariance(variance);
				sensFactors.setConfidence1(confidence1);
				sensFactors.setConfidence2(confidence2);
				sensFactors.setErrorFactor(errFactor);
			}
		} catch (FileNotFoundException e) {
			LogUtil.log(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * The sensitivity result and an empty histogram are attached as soon as the file exists, even
	 * if no "bin value" header follows. After that header, each row with at least two columns adds
	 * one bin holding the second column, in file order; the first column is not stored.
	 */
	private void readHistogram(File resultFile) throws IbeeException {
		if (resultFile == null)
			return;
		if (resultFile.exists() == false)
			return;
		
		ISensitivityResult sensitivityResult = ICutsetDomain.instance.createSensitivityResult();
		this.result.setSensitivityResult(sensitivityResult);
		ISensitivityHistogram histogram = ICutsetDomain.instance.createSensitivityHistogram();
		sensitivityResult.setSensitivityHistogram(histogram);
		
		try (BufferedReader reader = new BufferedReader(new FileReader(resultFile))) {
			boolean ifMode = false;
			while (reader.ready()) {
				String line = reader.readLine().trim();
				if (line.equals("")) {
					continue;
				}
				else
					if(line.replaceAll("\\s","").equals("binvalue")) {
					ifMode = true;
					continue;
				}
				if (!ifMode)
					continue;
				
				String[] args = line.split("\\t+");
				if (args.length < 2)
					continue;
				
				IBin bin = ICutsetDomain.instance.createBin();
				bin.setValue(StringUtil.toDouble(args[1], 0.0));
				histogram.addBin(bin);
			}
		} catch (FileNotFoundException e) {
			LogUtil.log(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * The top event result is attached before parsing, so it keeps its defaults if the "time Q"
	 * header or a data row is missing.
	 */
	private void readProbability(File resultFile) throws IbeeException {
		if (resultFile == null)
			return;
		if (resultFile.exists() == false)
			return;
		
		ITopEventResult topEventResult = ICutsetDomain.instance.createTopEventResult();
		this.result.setTopEvent(topEventResult);
		
		try (BufferedReader reader = new BufferedReader(new FileReader(resultFile))) {
			boolean ifMode = false;
			while (reader.ready()) {
				String line = reader.readLine().trim();
				if (line.equals("")) {
					continue;
				}
				else
					if(line.replaceAll("\\s","").equals("timeQ")) {
					ifMode = true;
					continue;
				}
				
				if (!ifMode)
					continue;
				
				String[] args = line.split("\\t+");
				if (args.length < 2)
					continue;
				
				if (args.length > 2)
					System.out.println("error");
				
				double p = StringUtil.toDouble(args[1], 0.0);
				// Only the first data row after the header is used. For example, "0\t2.5e-4" sets
				// p=2.5e-4 under the fixed name "top", and the loop then stops.
				topEventResult.setName("top");
				topEventResult.setP(p);
				
				break;
			}
		} catch (FileNotFoundException e) {
			LogUtil.log(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * Returns the cached event for the name, or creates one, registers it with the current result
	 * and caches it. The key is the exact corrected name, so callers pass names through
	 * correctEventName first.
	 */
	private IEvent getEvent(String name) {
		if (addedEvents.containsKey(name)) {
			return addedEvents.get(name);
		}
		IEvent event;
		event = ICutsetDomain.instance.createEvent();
		event.setName(name);
		this.addedEvents.put(name, event);
		result.addEvent(event);
		return event;
	}
	
}
