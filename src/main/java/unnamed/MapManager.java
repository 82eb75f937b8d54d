/*
 * Holds the game's shared data and its storage: fixed per-track tables, best times and lock flags,
 * player settings, the save game, shared images and the music choice. The constructor loads images
 * and fills the track tables. It then reads the high score store, creating default records first
 * when the store is missing, and reads the settings store, writing defaults when that is missing.
 * loadSaveGame reads settings, and saveSettings reads saveGame, so loadSaveGame must run before
 * any saveSettings call. A best-time update goes into both the in-memory arrays and the matching
 * TrackRecord, and the record is then written back.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

import root.BuddyRacingMIDlet;

public final class MapManager 
{
	/**
	 * Shared layout values that the menu screens use as their first two row heights.
	 */
	public static int headerHeight = 53;
	public static int topMargin = 20;

	/**
	 * Every per-track array below is sized from this count, so it is set before any of them is
	 * allocated.
	 */
	public int trackCount;
	public int slotWidth; 
	
	public String settingsStoreName;
	public String highScoreStoreName;
	 
	public boolean initialized;

	/**
	 * Per-track tables indexed by track number 0 to trackCount-1, with values fixed in the
	 * constructor. Entries repeat across tracks; for example, trackIndexes holds 0 at tracks 0, 4
	 * and 8.
	 */
	public byte[] trackIndexes;
	public byte[] trackKinds;
	/**
	 * Filled by loadBestTimes at each stored record's own trackIndex, not at the record's position
	 * in the list.
	 */
	public boolean[] trackLocked;
	public int[] bestLapTimes;
	public int[] bestTotalTimes;
	
	/**
	 * Labels that go with the best times. They are allocated only inside loadBestTimes, so they
	 * stay null if no records load.
	 */
	public StringBuffer[] bestLapLabels;
	public StringBuffer[] bestTotalLabels;

	public StringBuffer playerName;
	public byte selectedCar;
	/**
	 * Lap count for each track, for example 4 for track 1 and 3 for track 4; the track select
	 * screen copies it into the race.
	 */
	public int[] trackLaps;
	/**
	 * TrackRecords loaded from the high score store. unlockTrack, updateBestTime and
	 * resetBestTimes change these objects in place and then write them back.
	 */
	public Vector records;
	public RecordStore recordStore;
	public SettingsRecord settings;

	public Image backgroundImage;
	public CharSprite arrowSprite;
	public Image lapBarImage;
	public Image lapBarEmptyImage;
	
	public SaveGame saveGame;
	public String[] musicTracks;
	/**
	 * Index into musicTracks that the options screen replays when sound is turned on. playingTrack
	 * holds the index last started, and -1 before any.
	 */
	public int currentMusic;
	public int playingTrack;
	public boolean soundOn;
	/**
	 * Volume on a 0 to 5 scale, kept in step with the stored settings by loadSettings and
	 * saveSettings.
	 */
	public int volumeLevel;
	public Game game;

	public MapManager() 
	{
		// init vars
		trackCount = 10;	
		slotWidth= 16;
		settingsStoreName = "BuddyRacingSettings";
		highScoreStoreName = "BuddyRacingHS";		
		initialized = false;
		playerName = new StringBuffer("----");
		selectedCar = 0;
		currentMusic = 1;
		playingTrack = -1;
		soundOn = false;
		musicTracks = new String[3];
		musicTracks[0] = "/Tune7.mid";
		musicTracks[1] = "/Tune8.mid";
		musicTracks[2] = "/Tune9.mid";

		try 
		{
			// The arrow image sits in backgroundImage only briefly. The sprite is cut into frames
			// a third of the image wide, then the field is reassigned to the real background. If a
			// load throws, every image field not yet assigned stays null.
			backgroundImage = Image.createImage("/arrowL.png");
			arrowSprite = new CharSprite(backgroundImage,
					backgroundImage.getWidth() / 3, backgroundImage
							.getHeight());
			backgroundImage = Image.createImage("/background_wind.jpg");
			lapBarImage = Image.createImage("/lapBar.png");
			lapBarEmptyImage = Image.createImage("/lapBarEmpty.png");
		} 
		catch (IOException e) 
		{
		}

		trackIndexes = new byte[trackCount];
		trackKinds = new byte[trackCount];

		trackIndexes[0] = 0;
		trackIndexes[1] = 1;
		trackIndexes[2] = 2;
		trackIndexes[3] = 3;
		
		trackIndexes[4] = 0;
		trackIndexes[5] = 2;
		trackIndexes[6] = 1;
		trackIndexes[7] = 3;
		
		trackIndexes[8] = 0;
		trackIndexes[9] = 2;
		
		trackKinds[0] = 0;
		trackKinds[1] = 1;
		trackKinds[2] = 4;
		trackKinds[3] = 3;
		
		trackKinds[4] = 2;
		trackKinds[5] = 5;
		trackKinds[6] = 0;
		trackKinds[7] = 3;
		
		trackKinds[8] = 5;
		trackKinds[9] = 3;

		trackLocked = new boolean[trackCount];
		bestLapTimes = new int[trackCount];
		bestTotalTimes = new int[trackCount];

		// Defaults that loadBestTimes overwrites for each track that has a stored record.
		for (int i = 0; i < trackCount; i++) 
		{
			trackLocked[i] = false;
			bestLapTimes[i] = 0;
			bestTotalTimes[i] = 0;
		}

		trackLaps = new int[trackCount];
		
		trackLaps[0] = 3;
		trackLaps[1] = 4;
		trackLaps[2] = 4;
		trackLaps[3] = 4;
		
		trackLaps[4] = 3;
		trackLaps[5] = 3;
		trackLaps[6] = 3;
		trackLaps[7] = 4;
		
		trackLaps[8] = 3;
		trackLaps[9] = 4;
		
		recordStore = new RecordStore();

		// A missing high score store is rebuilt with default records, where only track 0 is
		// unlocked, and then read back, so the arrays are filled from the store on both paths.
		if (RecordStore.exists(highScoreStoreName)) 
		{
			loadBestTimes();
		}
		else 
		{
			createDefaultRecords();
			loadBestTimes();
		}

		// An existing settings store supplies name, volume, sound and car. Otherwise defaults with
		// sound on and volume 4 are written out, and selectedCar keeps 0.
		if (RecordStore.exists(settingsStoreName)) 
		{
			loadSettings();		
		} 
		else 
		{
			// init settings and name
			RecordStore.deleteStore(settingsStoreName);
			settings = new SettingsRecord();
			settings.playerName = new StringBuffer("----");
			settings.soundOn = true;
			volumeLevel = 4;
			settings.volumeLevel = volumeLevel;
			soundOn = true;

			RecordStore.saveRecord(settingsStoreName, settings);
		}
		
		// Volume level 0-5 is scaled to 0-100, as in playMusic and the options screen.
		if (MusicPlayer.currentPlayer != null)
			MusicPlayer.setVolume(volumeLevel * 20);
	}
	
	/**
	 * Starts one of the MIDI tunes when sound is on. An out-of-range index picks one at random:
	 * abs(nextInt() % 2) is 0 or 1, and 1 is raised to 2, so the random pick is tune 0 or tune 2,
	 * never tune 1. That path needs saveGame to be set. The previous player is released before
	 * loading. Load errors are only printed, and play is still called afterwards.
	 */
	public final void playMusic (int musicIndex) {
		if (!soundOn) return;
		
		if (musicIndex < 0 || musicIndex >= musicTracks.length) {
			musicIndex = Math.abs(saveGame.random.nextInt() % 2);
			if (musicIndex == 1) musicIndex++;
		}
		
		try {
			MusicPlayer.releaseAll();
			MusicPlayer.loadMidi(musicTracks[musicIndex]);
		} catch (MediaException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Volume is applied after play starts. playingTrack records the index actually used, which
		// differs from the argument when a random pick was made.
		MusicPlayer.play(new Integer(0), -1);
		MusicPlayer.setVolume(volumeLevel * 20);
		playingTrack = musicIndex;
		
        // Pauses the calling thread for 100 ms after playback starts; an interrupt is only
        // printed.
        try {Thread.sleep(100);}
        catch (InterruptedException e) {e.printStackTrace();}
	}
	
	/**
	 * Loads the saved game when the SaveGame store exists and otherwise starts a fresh one. It
	 * then overrides the track and difficulty with the values from settings and creates a new
	 * Game. settings must already be set, which the constructor makes sure of.
	 */
	public final void loadSaveGame () {
		if (RecordStore.exists("SaveGame")) 
		{
			try 
			{
				Vector loadedRecords;
				loadedRecords = RecordStore.loadRecords("SaveGame", Class
						.forName("unnamed.SaveGame"));
				
				if (records == null || loadedRecords == null) {
					saveGame = new SaveGame();
				}
				else {
					// Only the first stored element is used.
					saveGame = (SaveGame) loadedRecords.elementAt(0);
					saveGame.setDifficulty(settings.difficulty);
				}
			} 
			catch (ClassNotFoundException e) 
			{
				throw new RuntimeException("Aghrrr there's no such class!");
			}
		}
		else {			
			saveGame = new SaveGame();
		}
		
		// This runs on both paths, so the track and difficulty from the settings store replace
		// whatever the save game held.
		saveGame.trackIndex = settings.trackIndex;
		saveGame.difficulty = settings.difficulty;

		game = new Game();
	} 

	/**
	 * Copies every loaded TrackRecord into the per-track arrays at the record's trackIndex, so a
	 * stored index of trackCount or more would throw. If fewer records than tracks come back,
	 * records for the remaining indexes are appended and saved, and the method calls itself to
	 * read the store again. For example, with 7 stored records it adds tracks 7, 8 and 9.
	 */
	private void loadBestTimes() 
	{
		try 
		{
			records = RecordStore.loadRecords(highScoreStoreName, Class
					.forName("unnamed.TrackRecord"));

			if (records != null) 
			{
				// read in track data from saved record
				bestLapLabels = new StringBuffer[trackCount];
				bestTotalLabels = new StringBuffer[trackCount];

				for (int i = 0; i < records.size(); ++i) 
				{
					TrackRecord trackRecord = (TrackRecord) records
							.elementAt(i);
					bestLapLabels[trackRecord.trackIndex] = trackRecord.bestLapLabel;
					bestTotalLabels[trackRecord.trackIndex] = trackRecord.bestTotalLabel;
					bestLapTimes[trackRecord.trackIndex] = trackRecord.bestLapTime;
					bestTotalTimes[trackRecord.trackIndex] = trackRecord.bestTotalTime;
					trackLocked[trackRecord.trackIndex] = trackRecord.locked;
				}

				if (records.size() < trackCount) // store has fewer records
													// than tracks
				{
					// This padding assumes the stored records cover indexes 0 to size-1; each new
					// record takes the next index after those.
					for (int i = records.size(); i < trackCount; ++i) 
					{
						TrackRecord trackRecord = new TrackRecord();
						trackRecord.bestLapTime = 0;
						trackRecord.bestTotalTime = 0;
						trackRecord.bestLapLabel = new StringBuffer("none");
						trackRecord.bestTotalLabel = new StringBuffer("none");
						trackRecord.trackIndex = (byte) i;
						records.addElement(trackRecord);
						RecordStore.saveRecord(highScoreStoreName,
								trackRecord);
					}

					loadBestTimes();
				}
			}
		} 
		catch (ClassNotFoundException e) 
		{
			throw new RuntimeException("Aghrrr there's no such class!");
		}
	}

	/**
	 * Marks one track's record as not locked and writes it back; this leaves the trackLocked
	 * array unchanged.
	 */
	public final void unlockTrack (int trackIndex) 
	{
		if (records != null) 
		{
			TrackRecord record = null;
			
			// find the entry for this track
			for (int i = 0; i < records.size(); ++i) 
			{
				record = (TrackRecord) records.elementAt(i);
				// Only the first record with a matching index is changed and written.
				if (record.trackIndex == trackIndex) 
				{
					record.locked = false;
					RecordStore.updateRecord(highScoreStoreName, record);
					return;
				}
			}
		}
	}

	/**
	 * Records a new best lap time, total time or both for one track. A non-null label means that
	 * part is updated in the TrackRecord and in the arrays; a null label leaves that part alone.
	 * The record is written once at the end, even when both labels are null. The label arrays must
	 * already exist, which loadBestTimes ensures whenever records is non-null.
	 */
	public final void updateBestTime(
			int trackIndex, 
			int lap, 
			int total, 
			StringBuffer lapLabel, 
			StringBuffer totalLabel) 
	{
		if (records != null) 
		{
			TrackRecord record = null;

			for (int i = 0; i < records.size(); ++i) 
			{
				record = (TrackRecord) records.elementAt(i);
				if (record.trackIndex == trackIndex)
					break;
			}

			/* LAP TIME */
			if (lapLabel != null) 
			{
				record.bestLapLabel = lapLabel;
				record.bestLapTime = lap;

				bestLapTimes[trackIndex] = lap;
				bestLapLabels[trackIndex] = lapLabel;
			}

			/* TOTAL TIME */
			if (totalLabel != null) 
			{
				record.bestTotalLabel = totalLabel;
				record.bestTotalTime = total;

				bestTotalTimes[trackIndex] = total;
				bestTotalLabels[trackIndex] = totalLabel;
			}

			RecordStore.updateRecord(this.highScoreStoreName, record);
		}
	}

	/**
	 * Takes the first stored SettingsRecord and copies name, volume, sound and car into the
	 * fields. Track and difficulty stay in settings for loadSaveGame to use. If nothing loads, the
	 * fields keep their constructor values and settings stays null.
	 */
	private void loadSettings() 
	{
		try 
		{
			Vector loadedRecords;
			loadedRecords = RecordStore.loadRecords(settingsStoreName, Class
					.forName("unnamed.SettingsRecord"));

			if (loadedRecords != null) 
			{
				settings = (SettingsRecord) loadedRecords.elementAt(0);
				playerName = settings.playerName;
				volumeLevel = settings.volumeLevel;
				soundOn = settings.soundOn;
				selectedCar = settings.selectedCar;
			}
		}
		catch (ClassNotFoundException e) 
		{
			throw new RuntimeException("Aghrrr there's no such class!");
		}
	}

	/**
	 * Copies the live fields back into settings and rewrites the settings store. It reads
	 * saveGame, so loadSaveGame must have run first.
	 */
	public final void saveSettings() 
	{
		settings.soundOn = soundOn;
		settings.volumeLevel = volumeLevel;
		settings.playerName = playerName;
		settings.trackIndex = saveGame.trackIndex;
		settings.difficulty = saveGame.difficulty;
		settings.selectedCar = selectedCar;

		RecordStore.updateRecord(settingsStoreName, settings);
	}

	/**
	 * Writes a millisecond time as minutes and seconds into four character slots of an existing
	 * buffer: startIndex and startIndex+1 hold the minutes, startIndex+3 and startIndex+4 hold the
	 * seconds, and startIndex+2 is left as it was. Each digit d is written as
	 * BuddyRacingMIDlet.language[4 + d]. For 125000, minutes is 2 and seconds is (125000 - 120000)
	 * / 1000 = 5, which gives digits 0, 2 and 0, 5. Anything at 100 minutes or more is shown as 99
	 * minutes 59 seconds.
	 */
	public final static void formatTime(int time, StringBuffer string,
			int startIndex) 
	{
		int minutes = time / 60000;
		int seconds = (time - minutes * 60000) / 1000;

		if (minutes > 99) 
		{
			minutes = 99;
			seconds = 59;
		}

		string.setCharAt(startIndex, BuddyRacingMIDlet.language[4 + minutes
				/ 10]);
		string.setCharAt(startIndex + 1, BuddyRacingMIDlet.language[4 + minutes
				% 10]);

		string.setCharAt(startIndex + 3, BuddyRacingMIDlet.language[4 + seconds
				/ 10]);
		string.setCharAt(startIndex + 4, BuddyRacingMIDlet.language[4 + seconds
				% 10]);
	}

	/**
	 * Clears best lap and total times and their labels on every record, keeps the locked flags,
	 * and reloads the arrays. Needs records to be loaded.
	 */
	public final void resetBestTimes() 
	{
		TrackRecord record;

		for (int i = 0; i < records.size(); ++i) 
		{
			record = (TrackRecord) records.elementAt(i);
			record.bestLapTime = 0;
			record.bestLapTime = 0;
			record.bestTotalTime = 0;
			record.bestLapLabel = new StringBuffer("none");
			record.bestTotalLabel = new StringBuffer("none");

			RecordStore.updateRecord(highScoreStoreName, record);
		}

		// Reloading refreshes the best-time and label arrays from the cleared records.
		loadBestTimes();
	}

	/**
	 * Rebuilds the high score store with one record per track; only track 0 is stored with
	 * locked false, all others true.
	 */
	private void createDefaultRecords() 
	{
		// The old store is deleted first, so the new store holds only these records. The whole
		// vector is passed in a single saveRecord call.
		RecordStore.deleteStore(highScoreStoreName);

		records = new Vector();

		for (int i = 0; i < trackCount; i++) 
		{
			TrackRecord trackRecord = new TrackRecord();
			trackRecord.bestLapTime = 0;
			trackRecord.bestTotalTime = 0;
			trackRecord.bestLapLabel = new StringBuffer("none");
			trackRecord.bestTotalLabel = new StringBuffer("none");
			trackRecord.trackIndex = (byte) i;
			
			if (i == 0) 
			{
				trackRecord.locked = false;
			}
			else {
				trackRecord.locked = true;
			}

			records.addElement(trackRecord);
		}

		RecordStore.saveRecord(highScoreStoreName, records);
	}
	
	/**
	 * Updates the SaveGame store when it exists; otherwise clears the store and saves saveGame as
	 * a new record.
	 */
	public final void saveGame () {
		if (RecordStore.exists("SaveGame")) {
			RecordStore.updateRecord("SaveGame", saveGame);
		}	
		else {
			RecordStore.deleteStore("SaveGame");
			RecordStore.saveRecord("SaveGame", saveGame);
		}
	}
}
