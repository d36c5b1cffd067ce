/*
 * Builds and maintains the app's local SQLite schema through an SQLiteOpenHelper. On first open,
 * onCreate runs one statement per table or index. When the stored version is below
 * DataBaseConstants.DATABASE_VERSION, onUpgrade drops the tables, calls onCreate again, deletes
 * the files of a cached "E2MGeneric" folder and stores an upgrade flag in AppPreferences. No rows
 * are migrated, so an upgrade empties every table except Rate, and the app starts again from an
 * empty store. The Context given to the constructor is used only on that upgrade path, which
 * expects one of the two messaging services or an Activity.
 */
package ws.e2m.main.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import ws.e2m.main.E2mFirebaseMessagingService;
import ws.e2m.main.GCMIntentService;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * SQLiteOpenHelper opens or creates the database file lazily, on the first getReadableDatabase or
 * getWritableDatabase call. It then runs onCreate or onUpgrade inside a single transaction and
 * stores the new version only after that method returns. A statement that throws therefore rolls
 * back the whole schema change and leaves the old version recorded, so the same step runs again on
 * the next open.
 */
public class DataBase extends SQLiteOpenHelper {

	/**
	 * Kept only for onUpgrade, which uses its runtime class to choose how to reach the application
	 * context for AppPreferences. It is stored exactly as passed, so the helper keeps a reference
	 * to the component that built it.
	 */
	private Context context;

	/**
	 * The null CursorFactory gives the framework's default cursors. The version constant drives
	 * the lifecycle. Raising it makes the next open call onUpgrade, which wipes and rebuilds the
	 * schema. Lowering it below the stored version reaches SQLiteOpenHelper's default onDowngrade,
	 * which throws.
	 */
	public DataBase(Context e2mContext) {
		super(e2mContext, DataBaseConstants.DATABASE_NAME, null,
				DataBaseConstants.DATABASE_VERSION);

		// No conversion to an application context happens here; onUpgrade depends on the concrete
		// type of this object to pick a cast.
		this.context = e2mContext;
	}

	/**
	 * Runs when the file has no schema yet (version 0), and again from onUpgrade after the drops.
	 * Statements run in order, and most are plain CREATE TABLE, which throws if the table already
	 * exists. That is why onUpgrade has to drop every such table before calling back here. Nearly
	 * every column is declared TEXT, so numbers written into them are stored as text. ORDER BY on
	 * a TEXT DisplayOrder then puts '10' before '9' unless the query casts the value.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {

		// One row per event, keyed by EventID alone, so a second plain insert for the same event
		// fails the key and a refresh has to replace or update. Flags are TEXT strings. Only the
		// three social-network switches have a default, 'false', so a row inserted without them
		// reads 'false' there and NULL in every other omitted column. A column added to this
		// statement reaches existing installs only when the schema version is raised, because
		// onCreate does not run again on an existing file.
		database.execSQL("CREATE TABLE Events ( EventID TEXT NOT NULL" +
				", ClientID TEXT"
				+ ", ContactInfo TEXT" + ", Description TEXT " + ", Direction TEXT "
				+ ", StartDate TEXT " + ", EndDate TEXT" + ", EventLogo TEXT"
				+ ", EventName TEXT " + ", LastUpdatedDate TEXT "
				+ ", MoreMenu TEXT " + ", Organizers TEXT "
				+ ", ShortAddress TEXT" + ", Facebook TEXT"
				+ ", LinkedIn TEXT " + ", Twitter TEXT " + ", Blog TEXT "
				+ ", TimeZoneDateFormat TEXT " + ", VenueDescription TEXT "
				+ ", VenueGeoLocation TEXT " + ", AllowAnonymousQA TEXT "
				+ ", AllowAnonymousRate TEXT " + ", AllowAnonymousVote TEXT "
				+ ", BannerEnabled TEXT " + ", Font TEXT " + ", HeaderBar TEXT "
				+ ", TopBar TEXT " + ", DateFormat TEXT " + ", UserId TEXT "
				+ ", iconback TEXT " + ", IsTimeEnable TEXT " +
				",TimeTabTitle TEXT "  +
				", isTracktabEnable TEXT " +
				",TrackTabTitle TEXT "  +
				", isMyAgendaEnable TEXT " +
				",MyAgendaTabTitle TEXT "  +
				", isExCatEnable TEXT " +
				", ExCatTabTitle TEXT "   +
				", isExNameEnable TEXT " +
				", ExNameTabTitle TEXT "   +
				", isSponsCatEnable TEXT " +
				", SponsCatTabTitle TEXT "   +
				", isSponsNameEnable TEXT " +
				", SponsNameTabTitle TEXT "   +
				", FacebookEnabled TEXT DEFAULT 'false'"
                + ", TwitterEnabled TEXT DEFAULT 'false'" +
                ", YammerEnabled TEXT DEFAULT 'false'" +
				", FaceBookPage TEXT " 
				+ ", TwitterPage TEXT "
				+ ", AddTocontactsEnable TEXT "
				+ ", AddTocontactsEmailEnable TEXT "+", AddToContactPhoneEnable TEXT "+
				", MeetingSetup TEXT "+
				", RouteColor TEXT "+
				", PinColor TEXT "+
		", isWayFinderEnable TEXT "+
		", TintURL TEXT "+
		", pollsurvey_poll_InApp TEXT "+
		", pollsurvey_survey_InApp TEXT "+
		", match_making_enabled TEXT "+
		", attendee_name_display_format TEXT "+
		", attendee_name_group_by TEXT "+
		", attendee_name_sort_by TEXT "+
		", speaker_name_display_format TEXT "+
		", speaker_name_group_by TEXT "+
		", speaker_name_sort_by TEXT "+
		", attendee_group_enabled TEXT "+
		", attendee_group_name TEXT "+
				", ScheduleSettingsEnabled TEXT "+
				", Agn_ImageOrDocSharing_Enable TEXT "+
		", isShowBanner TEXT "+
		", Types TEXT "+
				", IsShowLocation TEXT "+
				", IsShowDatetime TEXT "+
				", IsHomeMenuType TEXT "+
				", HomeMenuScroll TEXT "
				+        ", PRIMARY KEY ( EventID ) )");


		// Keyed by RoleID with no event column, so one row per role ID serves every event.
		// Privileges is a single TEXT value, so any set of privileges is packed into one string by
		// the code that writes it.
		database.execSQL("CREATE TABLE Role ( RoleID TEXT NOT NULL"+
						", RoleName TEXT "
						+ ", Privileges TEXT "+ ", PRIMARY KEY ( RoleID ) )");


		// Holds one UpdateValue for each (UserID, EventID, UpdateKey). The same UpdateKey under
		// another user or event is a separate row, and a second insert of an identical triple
		// fails the key. All three key columns are NOT NULL, so a partial key is rejected instead
		// of stored.
		database.execSQL("CREATE TABLE LastUpdate ( UserID TEXT NOT NULL" +
						", EventID TEXT NOT NULL" +
						", UpdateKey TEXT NOT NULL" +
						", UpdateValue TEXT" +
						", PRIMARY KEY ( UserID, EventID, UpdateKey ) )");

		// InstanceID is part of the key but lacks NOT NULL. SQLite lets ordinary primary-key
		// columns hold NULL and treats each NULL as distinct. So two bookmarks for event E, entity
		// X and user U with NULL InstanceID never collide, while two with InstanceID '5' do. ID is
		// stored but plays no part in uniqueness.
		database.execSQL("CREATE TABLE Bookmark ( EventID TEXT NOT NULL" +
						", EntityID TEXT NOT NULL"
						+ ", UserID TEXT NOT NULL"
						+ ", InstanceID TEXT" + ", ID TEXT"
						+", PRIMARY KEY ( EventID, EntityID, UserID, InstanceID ) )");

		// One note per (UserID, EventID, SessionID, NoteID). All four key columns are NOT NULL, so
		// a note without a session or note ID is rejected instead of being stored under a partial
		// key.
		database.execSQL("CREATE TABLE Note ( UserID TEXT NOT NULL" +
						", EventID TEXT NOT NULL"
						+ ", SessionID TEXT NOT NULL" + ", NoteID TEXT NOT NULL"
						+ ", Date TEXT" + ", Description TEXT"
						+", PRIMARY KEY ( UserID, EventID, SessionID, NoteID ) )");

		// Unlike the other tables here, SQLite assigns this key. AUTOINCREMENT makes each new
		// noteid larger than any value the table has used before, so the IDs of deleted notes are
		// not handed out again. There is no event or user column, so notes on the device are
		// shared across every event and user. Page and Date are TEXT.
		database.execSQL("CREATE TABLE PdfNote ( noteid integer primary key autoincrement, " 
						+"PdfPath TEXT, "
						+ "PdfName TEXT, "
						+ "Page TEXT, "
						+ "Date TEXT, "
						+"Description TEXT "
						+" )");
		
		// No primary key, so every insert adds a row, even for a repeated user, event and attempt
		// number. Any one-row-per-attempt rule has to be kept by the code that writes here.
		// AttemptNo and TotalScore are TEXT, so sums and comparisons need a cast.
		database.execSQL("CREATE TABLE Achievement ( UserId TEXT NOT NULL" +
						", EventId TEXT NOT NULL" +
						", AttemptNo TEXT" +
						", GameType TEXT" +
						", StepName TEXT" +
						", TotalScore TEXT " +
						" )");

		// Link rows between exhibitor and taxonomy IDs with no key and no NOT NULL. Duplicate
		// pairs and rows with NULL IDs are both accepted. There is no EventID, so mappings from
		// different events share the table.
		database.execSQL("CREATE TABLE ExhibitorTaxonomyMap ( ExhibitorID TEXT" +
						", TaxonomyID TEXT" + ", DisplayOrder TEXT"
						+"  )");

		// One ChildValue per (EventID, LayoutFor, ChildKey). Writing the same triple again must
		// replace the row. DisplayOrder is TEXT, so sorting on it is lexical unless cast.
		database.execSQL("CREATE TABLE LayoutChild ( EventID TEXT NOT NULL" +
						", LayoutFor TEXT NOT NULL"
						+ ", ChildKey TEXT NOT NULL" + ", ChildValue TEXT"
						+ ", IsPrivate TEXT"+ ", DisplayOrder TEXT"
								+ ", TaxonomyType TEXT"

						+", PRIMARY KEY ( EventID, LayoutFor, ChildKey ) )");


		// Same key as LayoutChild but a separate table without TaxonomyType. Its order column is
		// spelled Displayorder; SQLite matches column names case-insensitively, so a query written
		// with DisplayOrder still resolves.
		database.execSQL("CREATE TABLE LayoutChildSponsor ( EventID TEXT NOT NULL" +
						", LayoutFor TEXT NOT NULL"
						+ ", ChildKey TEXT NOT NULL" + ", ChildValue TEXT"
						+ ", Displayorder TEXT"+
                        ", IsPrivate TEXT"

						+", PRIMARY KEY ( EventID, LayoutFor, ChildKey ) )");

		// Exhibitors are keyed per event, so one ExhibitorID can appear once for each event.
		// UploadedImages and MeetingAttendeeList are single TEXT columns, so any multi-valued
		// content they carry is packed into one string by the writer.
		database.execSQL("CREATE TABLE Exhibitor ( EventID TEXT NOT NULL, ExhibitorID TEXT NOT NULL, Address TEXT , BoothNo TEXT, City TEXT, State TEXT, ContactNo TEXT, Details TEXT, EmailID TEXT, ExhibitorName TEXT, FirstName TEXT, LastName TEXT, ExhibitorType TEXT, Zip TEXT, Logo TEXT, Website TEXT, Product TEXT, Facebook TEXT, LinkedIn TEXT, Twitter TEXT, IsInBooth TEXT, UploadedImages TEXT, DisplayOrder TEXT, MeetingAttendeeList TEXT, PRIMARY KEY ( EventID, ExhibitorID ) )");

		// Keyed by UserID alone even though EventID is a column. A user therefore has one row
		// across all events, and storing that user again under another event hits the same key.
		// EventID and RoleID are nullable. Privileges is again one TEXT value.
		database.execSQL("CREATE TABLE User ( EventID TEXT "
				+ ", UserID TEXT NOT NULL" + ", RoleID TEXT "
				+ ", FirstName TEXT" + ", LastName TEXT"
				+ ", Email TEXT" + ", City TEXT"+ ", State TEXT"
				+ ", Country TEXT" + ", CountryID TEXT"
				+ ", Company TEXT"+ ", ContactNo TEXT"
				+ ", Designation TEXT" + ", Profile TEXT"
				+ ", ImagePath TEXT" + ", QrImagePath TEXT"
				+ ", IsE2mUser TEXT" + ", IsMessagingDisabled TEXT"
				+ ", IsPhoneDisabled TEXT" + ", IsEmailDisabled TEXT"
				+ ", IsGameTNCApplied TEXT" + ", Facebook TEXT"
				+ ", LinkedIn TEXT" + ", Twitter TEXT"
				+ ", PrivateView TEXT" + ", CannotView TEXT"
				+ ", MakeMeVisible TEXT" + ", QrGamePath TEXT"
				+", Ssso_ID TEXT"+", Ssso_Details TEXT"+ ", CallingCode TEXT"
				+", CountryName TEXT"+", Privileges TEXT"
				+", PRIMARY KEY ( UserID ) )");

		// Attendees are keyed per event by (EventID, AttendeeID). GroupID is a single column here,
		// so each attendee row records one group. GroupedAttendee further down puts GroupID into
		// the key so one attendee can appear under several groups.
		database.execSQL("CREATE TABLE Attendee ( EventID TEXT NOT NULL, AttendeeID TEXT NOT NULL, AttendeeName TEXT , AttendeeImage TEXT, Attending TEXT, Company TEXT, Designation TEXT, EmailID TEXT, IsEmailDisabled TEXT, IsPhoneNoDisabled TEXT, IsMessageDisabled TEXT, LastUpdatedDate TEXT, Phone TEXT, Profile TEXT, Facebook TEXT, LinkedIn TEXT, Twitter TEXT, PrivateView TEXT, CannotView TEXT, GroupID TEXT, FirstName TEXT, LastName TEXT, AgendaViewType TEXT, IsVisible TEXT, UserType TEXT, CountryName TEXT, CallingCode TEXT, UserProfileCustomQRPath TEXT, Attended TEXT, ProfileSimplified TEXT, IsMarkSafe TEXT, PRIMARY KEY ( EventID, AttendeeID ) )");

		// Keyed by AttendeeID only, although EventID and UserId are stored. The same attendee
		// matched for a second event or user collides with the existing row and must replace it.
		database.execSQL("CREATE TABLE MatchingAttendees ( EventID TEXT NOT NULL, AttendeeID TEXT NOT NULL, Keywords TEXT , UserId TEXT , Percentage TEXT, PRIMARY KEY ( AttendeeID ) )");

		// Keyed by ID alone. CategoryID and EventID are required but outside the key, so an ID is
		// unique across every category and event in the table.
		database.execSQL("CREATE TABLE MatchCategoryCollection ( EventID TEXT NOT NULL, CategoryID TEXT NOT NULL, ID TEXT , Keyword TEXT, KeywordDescription TEXT, PublishedDate TEXT, PRIMARY KEY ( ID ) )");

		// Keyed by the Key column alone, so each Key value exists once across all events.
		// IsPrivate is NOT NULL, so rows lacking it are rejected.
		database.execSQL("CREATE TABLE MatchCategoryCollectionTxnmy ( EventID TEXT NOT NULL, IsPrivate TEXT NOT NULL, Key TEXT, Value TEXT, Type TEXT, PRIMARY KEY ( Key ) )");

		// Speakers are keyed per event. SpeakerFirstName and SpeakerLastName are the columns
		// indexed by the next two statements.
		database.execSQL("CREATE TABLE Speaker ( EventID TEXT NOT NULL, SpeakerID TEXT NOT NULL, SpeakerName TEXT , SpeakerProfile TEXT, SpeakerImage TEXT, Sessions TEXT, City TEXT, State TEXT, EmailID TEXT, Designation TEXT, IsFeaturedSpeaker TEXT, Company TEXT, LastUpdatedDate TEXT, Phone TEXT, Website TEXT, Facebook TEXT, LinkedIn TEXT, Twitter TEXT, SpeakerFirstName TEXT, SpeakerLastName TEXT, Country TEXT, MeetingAttendeeList TEXT, ShowEmail TEXT, PRIMARY KEY ( EventID, SpeakerID ) )");

		// A NOCASE index on last names. SQLite can use it only for lookups or ORDER BY on
		// SpeakerLastName that use the same NOCASE collation, under which 'smith' and 'Smith'
		// compare equal. Dropping Speaker in onUpgrade also drops this index, and IF NOT EXISTS
		// keeps the statement from failing if an index of this name is already present.
		database.execSQL("CREATE INDEX IF NOT EXISTS last_name ON Speaker ( SpeakerLastName COLLATE NOCASE ASC )");
		// Same as the previous index, for first names. Index and table names share one namespace
		// in SQLite, so first_name and last_name cannot be reused for another table or index.
		database.execSQL("CREATE INDEX IF NOT EXISTS first_name ON Speaker ( SpeakerFirstName COLLATE NOCASE ASC )");

		// Floor maps are keyed per event. Height and width are TEXT, so callers must parse them
		// before any arithmetic.
		database.execSQL("CREATE TABLE FloorMap ( EventID TEXT NOT NULL, FloorMapID TEXT NOT NULL, floorName TEXT , Type TEXT , floorPath TEXT, totalheight TEXT, totalwidth TEXT, PRIMARY KEY ( EventID, FloorMapID ) )");

		// Forum entries are keyed per event. ParentID, Likes and CommentCount are plain TEXT
		// columns with no foreign key or trigger behind them. Deleting a row leaves rows that name
		// it as ParentID untouched, and counts change only when the writing code updates them.
		database.execSQL("CREATE TABLE Forum ( EventID TEXT NOT NULL, ForumID TEXT NOT NULL, ParentID TEXT , Topic TEXT , DateTime TEXT , Description TEXT, Comment TEXT, CommentCount TEXT, OwnerID TEXT, Owner TEXT, OwnerImage TEXT, OwnerType TEXT, Likes TEXT, LikeBy TEXT, MentionBy TEXT, CREATEDDATE TEXT , ThumbWidth TEXT, ThumbHeight TEXT , IsProfileAvailable TEXT , AnonymousName TEXT , PRIMARY KEY ( EventID, ForumID ) )");

		// The key includes entityType, so one ResourceID can be stored once per entity type within
		// an event. entityType is nullable, and NULL key values never collide, so rows with NULL
		// there can repeat the same ResourceID.
		database.execSQL("CREATE TABLE Resource ( EventID TEXT NOT NULL , ResourceID TEXT NOT NULL , entityType TEXT , InstanceID TEXT , isFile TEXT, IsPresentation TEXT, ResourceName TEXT, ResourceURL TEXT, ResourceTypeID TEXT, FileAttribute TEXT, TypeID TEXT, IsEventBrif TEXT, IsInternal TEXT, LastModifiedDate TEXT, TypeName TEXT, ViewCount TEXT, IsDownloaded TEXT, IsEncrypted TEXT, IsSecured TEXT, SSO_ID TEXT, PRIMARY KEY ( EventID, entityType, ResourceID ) )");

		// The widest per-event table, keyed by (EventId, InstanceId). IsAddedtoCalender is INTEGER
		// with default 0, so rows inserted without it read 0 and compare numerically, unlike the
		// TEXT flags around it. Local and UTC start and end values are held side by side as TEXT,
		// and UtcStartTime gets its own index further down.
		database.execSQL("CREATE TABLE Session ( EventId TEXT NOT NULL, InstanceId TEXT NOT NULL, ParentID TEXT , Attendee TEXT, ConferenceDetails TEXT , Title TEXT, Type TEXT, TypeName TEXT, Resources TEXT, Length TEXT, Location TEXT, LocationID TEXT, Speakers TEXT, SessionDateList TEXT, StartDate TEXT, StartTime TEXT, EndDate TEXT, EndTime TEXT, HasChild TEXT, QAEnabled TEXT, RatingEnabled TEXT, VotingEnabled TEXT, Isprivate TEXT, PrivateView TEXT, CannotView TEXT, UtcStartDate TEXT, UtcStartTime TEXT, UtcEndDate TEXT, UtcEndTime TEXT, UtcStartDateTime TEXT, UtcEndDateTime TEXT, IsAddedtoCalender INTEGER DEFAULT 0 , TitleDisplayOrder TEXT, UploadedImages TEXT, ButtonOptions TEXT, IsQAAutoPublish TEXT, QACommentEnabled TEXT, QADisplayUpvoteEnabled TEXT, QAUpvoteEnabled TEXT, WaitlistCapacity TEXT, WaitlistEnabled TEXT, WaitlistCapacityRemaining TEXT, Capacity TEXT, CapacityEnabled TEXT, CapacityRemaining TEXT, CapacityAvailiablityEnabled TEXT, CapacityStartDateTime TEXT, CapacityEndDateTime TEXT, ActiveSessionQA TEXT, QAActivationType TEXT, QAActivatedOn TEXT, QADeactivatedOn TEXT, Organizers TEXT, Papers TEXT, IsSession TEXT, PaperVotingEnabled TEXT, CheckInSettings TEXT, TrackBackgroundColor TEXT, IsCheckinEnabled TEXT, IsContinueNextDay TEXT, ClosingTimeText TEXT, SubmitAnonymously TEXT, IsSpeakerVisible TEXT, PRIMARY KEY ( EventId, InstanceId ) )");

		// Same key as Session with a subset of its columns. The two tables are independent, so a
		// row written to one does not appear in the other.
		database.execSQL("CREATE TABLE Agenda ( EventId TEXT NOT NULL, InstanceId TEXT NOT NULL, ParentID TEXT , Attendee TEXT, ConferenceDetails TEXT , Title TEXT, Type TEXT, TypeName TEXT, Resources TEXT, Length TEXT, Location TEXT, Speakers TEXT, StartDate TEXT, StartTime TEXT, EndDate TEXT, EndTime TEXT, HasChild TEXT, QAEnabled TEXT, RatingEnabled TEXT, VotingEnabled TEXT, Isprivate TEXT, PrivateView TEXT, CannotView TEXT, PRIMARY KEY ( EventId, InstanceId ) )");

		// img is a BLOB declared NOT NULL, so every banner row must carry image bytes, and an
		// insert with no img or a null one is rejected. Interval is TEXT.
		database.execSQL("CREATE TABLE Banner ( EventId TEXT NOT NULL, BannerId TEXT NOT NULL, BannerName TEXT , BannerData TEXT , Interval TEXT, URL TEXT , img blob not null , PRIMARY KEY ( EventId, BannerId ) )");

        // News items are keyed per event by instanceId.
        database.execSQL("CREATE TABLE News ( EventId TEXT NOT NULL, instanceId TEXT NOT NULL, date TEXT , description TEXT, time TEXT , title TEXT, userId TEXT, PRIMARY KEY ( EventId, instanceId ) )");

		// The key is (EventID, UserID) only, so each user has exactly one row per event.
		// InstanceID holds whatever that row stores as a single TEXT value, and another selection
		// must overwrite it.
		database.execSQL("CREATE TABLE MySchedule ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, InstanceID TEXT , PRIMARY KEY ( EventID, UserID ) )");

		// App content is keyed per event by ID. Content and Link are free TEXT.
		database.execSQL("CREATE TABLE AppContent ( EventId TEXT NOT NULL, ID TEXT NOT NULL, Type TEXT, Name TEXT, Category TEXT, Content TEXT, Link TEXT, LastModifiedDate TEXT, PRIMARY KEY ( EventId, ID ) )");

		// Room rectangles on a floor map, with every coordinate and size stored as TEXT. The key
		// (EventId, FloorMapID, RoomID) lets the same RoomID exist separately on different floor
		// maps.
		database.execSQL("CREATE TABLE DBooth ( EventId TEXT NOT NULL, FloorMapID TEXT NOT NULL, RoomID TEXT NOT NULL, RoomName TEXT, RoomDescription TEXT, Left TEXT, Top TEXT, Right TEXT, Bottom TEXT, Height TEXT, Width TEXT, BoothEntity TEXT, PRIMARY KEY ( EventId, FloorMapID, RoomID ) )");

		// Floor maps for this set of tables, keyed per event. FloorMapDisplayOrder is TEXT, so
		// ordering by it is lexical unless cast.
		database.execSQL("CREATE TABLE DFloorMap ( EventId TEXT NOT NULL, FloorMapID TEXT NOT NULL, FloorMapName TEXT, ImageFilePath TEXT, TotalHeight TEXT, TotalWidth TEXT, FloorMapDisplayOrder TEXT, PRIMARY KEY ( EventId, FloorMapID ) )");

		// The key is (EventID, FloormapID, MapID). RoomID and ExhibitorID are both nullable, so a
		// mapping row may lack either side.
		database.execSQL("CREATE TABLE DMapping ( EventID TEXT NOT NULL, MapID TEXT NOT NULL, FloormapID TEXT NOT NULL, RoomID TEXT, ExhibitorID TEXT, ExhibitorType TEXT, PRIMARY KEY ( EventID, FloormapID, MapID ) )");

		// Five-column key, so one WayID can hold a separate row for each source and destination
		// room pair on each floor map. Coordinates is one TEXT value per row.
		database.execSQL("CREATE TABLE WayFinder ( WayID TEXT NOT NULL, EventID TEXT NOT NULL, FloormapID TEXT NOT NULL, SourceRoomID TEXT NOT NULL, DestinationRoomID TEXT NOT NULL, RouteName TEXT, LastModifiedDate TEXT, Coordinates TEXT, PRIMARY KEY ( EventID, FloormapID, WayID, SourceRoomID, DestinationRoomID ) )");

		// One row per (EventID, SenderID, UserID), so each sender appears once in a user's list
		// for an event. MessageCount is TEXT, so incrementing it means reading, parsing and
		// writing back.
		database.execSQL("CREATE TABLE MsgList ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, SenderID TEXT NOT NULL, SenderName TEXT , SenderImage TEXT , MessageCount TEXT , DateTime TEXT, LastMessage TEXT, SenderType TEXT, PRIMARY KEY ( EventID, SenderID, UserID ) )");

		// Individual messages keyed per event by MessageID. IsViewed is a TEXT flag.
		database.execSQL("CREATE TABLE MsgDetail ( EventID TEXT NOT NULL, MessageID TEXT NOT NULL, ReceiverID TEXT , SenderID TEXT , SenderName TEXT , SenderImage TEXT , MessageContent TEXT , DateTime TEXT, SenderType TEXT, ReceiverType TEXT, IsViewed TEXT, PRIMARY KEY ( EventID, MessageID ) )");

		// Keyed by ID only with a nullable EventId, so the same ID under two events collides. Rank
		// and Score are TEXT, so ordering on them is lexical unless cast.
		database.execSQL("CREATE TABLE LeaderBoard ( EventId TEXT , ID TEXT NOT NULL, Name TEXT, Rank TEXT, Score TEXT, PRIMARY KEY ( ID ) )");

		// The key (UserID, SessionID) leaves out EventID, so a session ID rated by a user is
		// recorded once whatever event it belongs to.
		database.execSQL("CREATE TABLE RatedSession ( EventID TEXT , UserID TEXT NOT NULL, SessionID TEXT NOT NULL, PRIMARY KEY ( UserID, SessionID) )");

		// Attendee groups are keyed per event.
		database.execSQL("CREATE TABLE AttendeGroup ( EventID TEXT  NOT NULL, ID TEXT NOT NULL, Name TEXT , PRIMARY KEY ( EventID, ID) )");

		// Keyed per event by ID. Scores and counts are TEXT, so ranking queries must cast them to
		// sort numerically.
		database.execSQL("CREATE TABLE LeaderBoard_E2M ( EventId TEXT , ID TEXT NOT NULL, ActionCount TEXT, ActionName TEXT, ActionTypeCODE TEXT, TotalScore TEXT, UserID TEXT, UserImagePath TEXT, UserName TEXT, TopScore TEXT, LastUpdatedDate TEXT, PRIMARY KEY ( EventId, ID ) )");

		// Menu items are keyed per event. DisplayOrder, BottomDisplayOrder, HomeMenuDisplayOrder
		// and MoreMenuDisplayOrder are separate TEXT orderings for separate placements.
		// Description and DisplayOrder are NOT NULL, so a menu row missing either is rejected.
		database.execSQL("CREATE TABLE Menu ( EventID TEXT , ID TEXT NOT NULL, Description TEXT NOT NULL, DisplayOrder TEXT NOT NULL, IntPrivilegeCodes TEXT, ParentID TEXT, PrivilegeCodes TEXT, Text TEXT, MenuIconLocalPath TEXT, MenuIconServerPath TEXT, IsFooter TEXT, BottomDisplayOrder TEXT, IsHome TEXT, HomeMenuDisplayOrder TEXT, IsDefaultMenu TEXT, HeaderCaptionList TEXT, HeaderCaptionDetails TEXT, HomeTemplateID TEXT, IsSystemMenu TEXT, ItemIDs TEXT, MenuType TEXT, IsMoreMenu TEXT, MoreMenuDisplayOrder TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Almost every column is NOT NULL with no default, so an insert has to supply all of them,
		// even as empty strings. Only EventID and MeetingAttendeeList may be omitted.
		database.execSQL("CREATE TABLE Sponsor ( EventID TEXT , Instanceid TEXT NOT NULL, LayoutDisplayorder TEXT NOT NULL, SponsorlogoURL TEXT NOT NULL, Sponsorname TEXT NOT NULL, Sponsortype TEXT NOT NULL, Website TEXT NOT NULL, Address TEXT NOT NULL, BoothNo TEXT NOT NULL, ContactNo TEXT NOT NULL, DisplayOrderInCategory TEXT NOT NULL, SponsorMultiImageURLs TEXT NOT NULL, CountryName TEXT NOT NULL, Description TEXT NOT NULL, Email TEXT NOT NULL, ViewType TEXT NOT NULL, MeetingAttendeeList TEXT , PRIMARY KEY ( EventID, Instanceid ) )");

		// The key (EventID, ID, UserId) with UserId NOT NULL lets the same photo ID be stored once
		// per user. Category is also required. Like counts and comment counts are TEXT.
		database.execSQL("CREATE TABLE Photo_Gallery ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Caption TEXT , Category TEXT NOT NULL, UrlPath TEXT , LikedUsers TEXT , TotalComment TEXT , TotalLike TEXT , PublishedDate TEXT , CreatedDate TEXT , UserId TEXT NOT NULL ,IsProfileAvailable TEXT , AnonymousName TEXT , PRIMARY KEY ( EventID, ID, UserId ) )");

		// Every column is NOT NULL, and the key is (EventID, CommentID), so a comment ID is unique
		// within an event regardless of which photo it belongs to.
		database.execSQL("CREATE TABLE PhotoWall_Comment ( EventID TEXT NOT NULL, Comment TEXT NOT NULL, CommentID TEXT NOT NULL, CreatedDate TEXT NOT NULL, PhotoId TEXT NOT NULL, UserId TEXT NOT NULL, PRIMARY KEY ( EventID, CommentID))");

		// Same columns and key as PhotoWall_Comment, including the column named PhotoId.
		database.execSQL("CREATE TABLE VideoWall_Comment ( EventID TEXT NOT NULL, Comment TEXT NOT NULL, CommentID TEXT NOT NULL, CreatedDate TEXT NOT NULL, PhotoId TEXT NOT NULL, UserId TEXT NOT NULL, PRIMARY KEY ( EventID, CommentID))");

		// Same shape and key as Photo_Gallery, without IsProfileAvailable and AnonymousName.
		database.execSQL("CREATE TABLE Video_Gallery ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Caption TEXT , Category TEXT NOT NULL, UrlPath TEXT , LikedUsers TEXT , TotalComment TEXT , TotalLike TEXT , PublishedDate TEXT , CreatedDate TEXT , UserId TEXT NOT NULL, PRIMARY KEY ( EventID, ID, UserId ) )");

		// No key and no NOT NULL, so repeated inserts of one mapping produce duplicate rows.
		database.execSQL("CREATE TABLE HashTagMapping ( EventID TEXT , ID TEXT , HashTag TEXT, HashID TEXT, InstanceID TEXT  )");

		// The key is ordered (ID, EventID), so its index serves lookups by ID or by ID and event,
		// but not by EventID alone.
		database.execSQL("CREATE TABLE HashTag ( EventID TEXT NOT NULL, ID TEXT NOT NULL, HashTag TEXT, PRIMARY KEY ( ID, EventID ) )");

		// Keyed by (ID, EventID), with the same index ordering as HashTag. Sizes and TimeSpan are
		// TEXT.
		database.execSQL("CREATE TABLE MediaInfo ( EventID TEXT NOT NULL, ID TEXT NOT NULL, LengthX TEXT, LengthY TEXT, Switch TEXT, TimeSpan TEXT, Type TEXT, URI TEXT, FolderName TEXT, PRIMARY KEY ( ID, EventID ) )");

		// EventID is nullable but part of the key, so rows with NULL EventID never collide even
		// when they share an ID.
		database.execSQL("CREATE TABLE EventTypesInfo ( ID TEXT NOT NULL, Name TEXT, EventID TEXT, ParentID TEXT, DisplayOrder TEXT, ImageURL TEXT, FolderName TEXT, PRIMARY KEY ( ID, EventID ) )");

		// Keyed by (EventID, ID). Major and Minor are required but outside the key, so two rows
		// may share a Major and Minor pair.
		database.execSQL("CREATE TABLE Beacon ( EventID TEXT NOT NULL, ID TEXT NOT NULL, AlertText TEXT , Booth TEXT , FloorMap TEXT , Major TEXT NOT NULL , Message TEXT , Minor TEXT NOT NULL , Name TEXT , TreasurePoints TEXT , TreasureTitle TEXT , UserPoint TEXT , GameEndTime TEXT , GameStartTime TEXT , IbeaconLife TEXT , IsGamebeacon TEXT , LifeFound TEXT , IdleTime TEXT , IsViewUserCount TEXT , ShowMessageInterval TEXT , ImageUrl TEXT , Messagefrequency TEXT , PRIMARY KEY ( EventID, ID ) )");

		// No primary key, so inserting the same resource twice produces two rows. IsDownloaded has
		// TEXT affinity, so its default 0 is stored as the text '0'; a comparison against the
		// integer 0 still matches, because SQLite applies the column's text affinity to the
		// literal.
		database.execSQL("CREATE TABLE ResourceDownload ( EventID TEXT NOT NULL , ResourceID TEXT NOT NULL , IsDownloaded TEXT NOT NULL DEFAULT 0 , ResourceName TEXT , InstanceId TEXT , ResourceURL TEXT , TypeID TEXT  ) ");

		// The key (EventID, UserID, Major, Type) leaves out Minor. Two beacons with the same Major
		// and Type but different Minor values therefore map to the same row for one user.
		database.execSQL("CREATE TABLE BeaconShow ( EventID TEXT NOT NULL, UserID TEXT NOT NULL , Major TEXT NOT NULL , Minor TEXT NOT NULL , EntryTime TEXT , Type TEXT NOT NULL , PRIMARY KEY ( EventID, UserID, Major, Type ) )");

		// Abstracts are keyed per event. ReactedBy and Reactions are single TEXT values.
		database.execSQL("CREATE TABLE Abstract ( EventId TEXT NOT NULL, AbstractID TEXT NOT NULL, AbstractDetails TEXT, Author TEXT , CategoryID TEXT, CategoryName TEXT , CreatedBy TEXT, ModifiedBy TEXT, PublishedOn TEXT, RowID TEXT, Title TEXT, TypeID TEXT, TypeName TEXT, ParentID TEXT, Name TEXT, PosterBoardID TEXT, PosterBoardName TEXT, CoAuthor TEXT, ReactedBy TEXT, Reactions TEXT, PRIMARY KEY ( EventId, AbstractID ) )");

		// No key, so duplicate notifications are kept. IsRead is TEXT, so marking one read means
		// an UPDATE matched on the other columns.
		database.execSQL("CREATE TABLE Notification ( EventId TEXT NOT NULL, Title TEXT , ScreenID TEXT, IsRead TEXT, DateTime TEXT, UserID TEXT, Id TEXT   )");

		// No key and no NOT NULL, so the table accepts any row, including exact duplicates.
		database.execSQL("CREATE TABLE BrandingAsset ( Url TEXT , type TEXT  ,EventId TEXT    )");

		// Surveys are keyed per event. RevisionNo and DisplayOrder are TEXT.
		database.execSQL("CREATE TABLE SurveyInfo ( EventId TEXT NOT NULL , Id TEXT NOT NULL , Title TEXT , DisplayOrder TEXT , SuccessMessage TEXT , FailureMessage TEXT , IsCompleted TEXT , RevisionNo TEXT , ActivationType TEXT , ActivatedOn TEXT , DeactivatedOn TEXT , PRIMARY KEY ( EventId, Id ) )");

		// Questions are keyed per (EventId, SurveyId, Id), so the same question ID may recur in
		// different surveys.
		database.execSQL("CREATE TABLE SurveyQuestionInfo ( EventId TEXT NOT NULL , SurveyId TEXT NOT NULL , Id TEXT NOT NULL , Title TEXT , DisplayOrder TEXT , IsMandatory TEXT , Type TEXT , ShowOptional TEXT , PRIMARY KEY ( EventId, SurveyId, Id ) )");

		// The key (EventId, QuestionId, Id) leaves out SurveyId. An answer ID must therefore be
		// unique per question across all surveys of an event, or rows collide.
		database.execSQL("CREATE TABLE SurveyAnswerInfo ( EventId TEXT NOT NULL , SurveyId TEXT NOT NULL , QuestionId TEXT NOT NULL , Id TEXT NOT NULL , Title TEXT , DisplayOrder TEXT , PRIMARY KEY ( EventId, QuestionId, Id ) )");

		// One Answer per user for each question of each survey. A second answer from the same user
		// must replace the first.
		database.execSQL("CREATE TABLE SurveyFeedbackInfo ( EventId TEXT NOT NULL , SurveyId TEXT NOT NULL , QuestionId TEXT NOT NULL , UserId TEXT NOT NULL , Answer TEXT , PRIMARY KEY ( EventId, SurveyId, QuestionId, UserId ) )");

		// Keyed by (EventId, SessionId, Id), and SessionId is NOT NULL, so every poll row needs
		// some session value. The same poll ID under two sessions is stored as two rows.
		database.execSQL("CREATE TABLE PollInfo ( EventId TEXT NOT NULL , Id TEXT NOT NULL , SessionId TEXT NOT NULL , Duration TEXT , StartsAt TEXT , IsTimerEnable TEXT , IsAnoymousVoting TEXT , IsShowResult TEXT , IsPieChartEnable TEXT , IsBarChartEnable TEXT , IsBothChartEnable TEXT , IsCommentModerated TEXT , Title TEXT , DisplayOrder TEXT , SuccessMessage TEXT , FailureMessage TEXT , IsExpired TEXT , IsCompleted TEXT , RevisionNo TEXT , IsAnonymous TEXT,IsAnonymousMandatory TEXT,ActivationType TEXT,ActivatedOn TEXT,DeactivatedOn TEXT,PollEnity TEXT,EntityID TEXT,EntityName TEXT,EntityStartDate TEXT,EntityStartTime TEXT,EntityEndTime TEXT,EntityLocation TEXT,EntityClosingTimeText TEXT,EntitySubmitted TEXT,PRIMARY KEY ( EventId, SessionId, Id ) )");

		// Poll questions are keyed per (EventId, PollId, Id).
		database.execSQL("CREATE TABLE PollQuestionInfo ( EventId TEXT NOT NULL , PollId TEXT NOT NULL , Id TEXT NOT NULL , Title TEXT , DisplayOrder TEXT , Type TEXT , ShowOptional TEXT , IsMandatory TEXT , PRIMARY KEY ( EventId, PollId, Id ) )");

		// The key (EventId, QuestionId, Id) leaves out PollId, mirroring SurveyAnswerInfo, so
		// answer IDs must be unique per question across polls.
		database.execSQL("CREATE TABLE PollAnswerInfo ( EventId TEXT NOT NULL , PollId TEXT NOT NULL , QuestionId TEXT NOT NULL , Id TEXT NOT NULL , Title TEXT , DisplayOrder TEXT , PRIMARY KEY ( EventId, QuestionId, Id ) )");

		// One Answer per user for each question of each poll.
		database.execSQL("CREATE TABLE PollFeedbackInfo ( EventId TEXT NOT NULL , PollId TEXT NOT NULL , QuestionId TEXT NOT NULL , UserId TEXT NOT NULL , Answer TEXT , PRIMARY KEY ( EventId, PollId, QuestionId, UserId ) )");

		// Keyed per event by Id.
		database.execSQL("CREATE TABLE LawFirmInfo ( EventId TEXT NOT NULL , Id TEXT NOT NULL , Title TEXT , State TEXT , PracticeArea TEXT , Website TEXT , ImageUrl TEXT , PRIMARY KEY ( EventId, Id ) )");

		// title is NOT NULL. DisplayOrder defaults to the text '0', so rows inserted without an
		// order read '0' and sort lexically with the rest.
		database.execSQL("CREATE TABLE UsefulInfo ( EventID TEXT NOT NULL, UsefulInfoID TEXT NOT NULL, title TEXT NOT NULL, Description TEXT, DisplayOrder TEXT DEFAULT '0', PRIMARY KEY ( EventID, UsefulInfoID ) )");

		// Keyed per event by Id. Frequency and IsUsedByEvent are TEXT.
		database.execSQL("CREATE TABLE DisclaimerInfo ( EventId TEXT NOT NULL, Id TEXT NOT NULL, DisclaimerText TEXT , Frequency  TEXT , IsUsedByEvent TEXT , AcceptanceLabel TEXT , DisclaimerLabel TEXT , PRIMARY KEY ( EventId, Id ) )");

		// Badges are keyed by (InstanceID, EventID).
		database.execSQL("CREATE TABLE Badge ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeType TEXT, BadgeTitle TEXT, BadgeIconUrl TEXT, BadgeScore TEXT, BadgeDescription TEXT, BadgeActivatedOn TEXT, PRIMARY KEY ( InstanceID, EventID ) )");

		// BadgeID is part of the key, so one game InstanceID can be attached to several badges as
		// separate rows.
		database.execSQL("CREATE TABLE GameOption ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeID TEXT NOT NULL, GameType TEXT, GameTitle TEXT, GameScore TEXT, GameQRUrl TEXT, GameAttempt TEXT, GameDescription TEXT, GameActivatedOn TEXT, GameTask TEXT, GameLocationID TEXT, IsBeaconTypeLocation TEXT, AssociatedBeaconID TEXT, ShowQR TEXT, PRIMARY KEY ( InstanceID, EventID, BadgeID ) )");

		// At most one row per game per badge, since the key covers (InstanceID, EventID, BadgeID,
		// GameId) and nothing else.
		database.execSQL("CREATE TABLE GameMessages ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeID TEXT NOT NULL, GameId TEXT NOT NULL, Title TEXT, MessageType TEXT, PRIMARY KEY ( InstanceID, EventID, BadgeID, GameId ) )");

		// At most one message row per badge InstanceID per event and BadgeID.
		database.execSQL("CREATE TABLE BadgeMessages ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeID TEXT NOT NULL, Title TEXT, MessageType TEXT, PRIMARY KEY ( InstanceID, EventID, BadgeID ) )");

		// Keyed by (InstanceID, EventID, BadgeID, GameId), so each answer option needs its own
		// InstanceID to be stored next to the others for the same game.
		database.execSQL("CREATE TABLE GameAnswerOptions ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeID TEXT NOT NULL, GameId TEXT NOT NULL, Title TEXT, DisplayOrder TEXT, IsValid TEXT, PRIMARY KEY ( InstanceID, EventID, BadgeID, GameId ) )");

		// Badge progress per (InstanceID, EventID). Item counts are TEXT.
		database.execSQL("CREATE TABLE BadgeScore ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeType TEXT, CompletedItem TEXT, IsSuccess TEXT, TotalItem TEXT, PRIMARY KEY ( InstanceID, EventID ) )");

		// Game results per badge. RetriesLeft and Score are TEXT, so decrementing or summing needs
		// a cast.
		database.execSQL("CREATE TABLE GameScore ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeID TEXT NOT NULL, GameType TEXT, RetriesLeft TEXT, IsSuccess TEXT, Score TEXT, PRIMARY KEY ( InstanceID, EventID, BadgeID ) )");

		// One row per user per event. TotalScore is TEXT.
		database.execSQL("CREATE TABLE GameLeaders ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, IsTopScore TEXT, UserImagePath TEXT, UserName TEXT, TotalScore TEXT, PRIMARY KEY ( EventID, UserID ) )");

		// One row per group per event.
		database.execSQL("CREATE TABLE GameGroupLeaders ( EventID TEXT NOT NULL, GroupID TEXT NOT NULL, GroupName TEXT, IsTopScore TEXT, TotalScore TEXT, PRIMARY KEY ( EventID, GroupID ) )");

		// Per-event action records keyed by InstanceID.
		database.execSQL("CREATE TABLE GameAchievementsUserActions ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, Count TEXT , Name TEXT, Score TEXT, Type TEXT, PRIMARY KEY ( EventID, InstanceID ) )");

		// Per-event badge summaries keyed by InstanceID.
		database.execSQL("CREATE TABLE GameAchievementsBadges ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeType TEXT, CompletedItem TEXT, IsSuccess TEXT, TotalItem TEXT, BadgeTitle TEXT, BadgeActivatedOn TEXT, Score TEXT, PRIMARY KEY ( EventID, InstanceID ) )");

		// Per-badge items keyed by (EventID, InstanceID, BadgeID).
		database.execSQL("CREATE TABLE GameAchievementsBadgeItem ( EventID TEXT NOT NULL, InstanceID TEXT NOT NULL, BadgeID TEXT NOT NULL, ItemType TEXT, ActivatedOn TEXT, IsSuccess TEXT, Attempts TEXT, ItemScore TEXT, Title TEXT, PRIMARY KEY ( EventID, InstanceID, BadgeID ) )");

		// Keyed by (EventID, MeetingID). State is spread over several TEXT flags (IsAccepted,
		// IsDeclined, IsReschedule, IsCanceled) plus MeetingStatus, and the schema does not tie
		// them to each other, so the writing code decides how they combine.
		database.execSQL("CREATE TABLE Meeting ( EventID TEXT NOT NULL, CreateDate TEXT, IsAccepted TEXT, IsDeclined TEXT , IsReschedule TEXT, MeetingDate TEXT , MeetingDescription TEXT, MeetingEndDateTime TEXT, MeetingEndTime TEXT, MeetingID TEXT NOT NULL, MeetingStartDateTime TEXT, MeetingStartTime TEXT, MeetingTimeZone TEXT, MeetingTitle TEXT, MeetingVenue TEXT , Organiser TEXT, OrganiserCompanyName TEXT , OrganiserDesignation TEXT, OrganiserName TEXT, Receiver TEXT, ReceiverCompanyName TEXT, ReceiverDesignation TEXT, ReceiverName TEXT, RescheduleReason TEXT, RescheduledDateTime TEXT , RescheduledMeetingID TEXT, Sender TEXT , SenderCompanyName TEXT, SenderDesignation TEXT, SenderName TEXT, StatusModifiedDate TEXT, UpdateReason TEXT, OrganisedBy TEXT, OrganiserUserImage TEXT, ReceiverUserImage TEXT, RequestedBy TEXT, RequestedTo TEXT, SenderUserImage TEXT, MeetingStatus TEXT, MeetingVenueID TEXT, IsCanceled TEXT, TopicID TEXT, SubTopicID TEXT, Notes TEXT, LocationText TEXT, PRIMARY KEY ( EventID, MeetingID ) )");

		// The key is EventID alone, so there is exactly one configuration row per event and a
		// refresh must replace it.
		database.execSQL("CREATE TABLE MeetingConfiguration ( EventID TEXT NOT NULL, SetUpMeeting TEXT, PushNotificationEnabled TEXT, EventShortName TEXT , PushMessage TEXT, EmailNofification TEXT , ActivationStartTime TEXT, ActivationEndTime TEXT, ActivationStartDate TEXT, ActivationEndDate TEXT, TimeSlot TEXT, CreateDateTime TEXT, LastModifiedDateTime TEXT, CreatedBy TEXT, ModifiedBy TEXT, TimeZoneName TEXT, TimeZoneID TEXT, DynamicLocation TEXT, DynamicLocationId TEXT, OffSet TEXT, PRIMARY KEY ( EventID ) )");

		// One row per event, like MeetingConfiguration, for a separate configuration with its own
		// header and status-code columns.
		database.execSQL("CREATE TABLE MeetingConfigurationAttendee ( EventID TEXT NOT NULL, SetUpMeeting TEXT, ActivationStartTime TEXT, ActivationEndTime TEXT, ActivationStartDate TEXT, ActivationEndDate TEXT, TimeSlot TEXT, LastModifiedDateTime TEXT, TimeZoneName TEXT, TimeZoneID TEXT, DynamicLocation TEXT, DynamicLocationId TEXT, OffSet TEXT, MorningTimeBreak TEXT, AfternoonTimeBreak TEXT, IsNewMeeting TEXT, AttendeeLabIcon TEXT, LogoDescription TEXT, TabName TEXT, HeaderMeetingScreenText TEXT, HeaderDatetime TEXT, TimeTabNames TEXT, HeaderMeetingDetailText TEXT, HeaderLocationText TEXT, UserSelectLocation TEXT, OpenLocation TEXT, AcceptedCode TEXT, CanceledCode TEXT, PendingCode TEXT, PollTitle TEXT, MeetingHeaderText TEXT, PRIMARY KEY ( EventID ) )");

		// One row per event again, with its own set of columns.
		database.execSQL("CREATE TABLE MeetingConfigurationGenuis ( EventID TEXT NOT NULL, SetUpMeeting TEXT, ActivationStartTime TEXT, ActivationEndTime TEXT, ActivationStartDate TEXT, ActivationEndDate TEXT, TimeSlot TEXT, LastModifiedDateTime TEXT, TimeZoneName TEXT, TimeZoneID TEXT, DynamicLocation TEXT, DynamicLocationId TEXT, OffSet TEXT, MorningTimeBreak TEXT, AfternoonTimeBreak TEXT, GeniusLabIcon TEXT, MeetingDescription1 TEXT, MeetingDescription2 TEXT, LogoDescription TEXT, TabName TEXT, HeaderMeetingScreenText TEXT, HeaderDatetime TEXT, TimeTabNames TEXT, HeaderMeetingDetailText TEXT, HeaderLocationText TEXT, UserSelectLocation TEXT, OpenLocation TEXT, PollTitle TEXT, MeetingHeaderText TEXT, PRIMARY KEY ( EventID ) )");

		// Keyed by LocationID only with a nullable EventID, so a location ID is unique across
		// events.
		database.execSQL("CREATE TABLE MeetingLocation ( EventID TEXT , LocationID TEXT NOT NULL, LocationName TEXT, DisplayOrder TEXT, IsOpen TEXT, PRIMARY KEY ( LocationID ) )");

		// Keyed by TopicID only.
		database.execSQL("CREATE TABLE MeetingTopic ( EventID TEXT , TopicID TEXT NOT NULL, TopicName TEXT, Displayorder TEXT, PRIMARY KEY ( TopicID ) )");

		// Keyed by SubTopicID only. ParentID is a plain TEXT column with no foreign key.
		database.execSQL("CREATE TABLE MeetingSubTopic ( EventID TEXT , SubTopicID TEXT NOT NULL, SubTopicName TEXT, ParentID TEXT, PRIMARY KEY ( SubTopicID ) )");

		// No key and no event column. Refilling this table without deleting first stacks duplicate
		// slots.
		database.execSQL("CREATE TABLE MeetingDateTimeAvailability ( Date TEXT, StartTime TEXT, EndTime TEXT, TimeSlot TEXT, DayName TEXT, AvailableCount TEXT, DisableTimeSlots TEXT  )");

		// No key and no event column, so the same rule applies as for date-time availability.
		database.execSQL("CREATE TABLE MeetingLocationAvailability ( ID TEXT, Name TEXT, DisplayOrder TEXT  )");

		// Id is the key but nullable, so rows with NULL Id never collide with each other.
		database.execSQL("CREATE TABLE MsgMaster ( Id TEXT , EventID TEXT NOT NULL, Name TEXT, ParentId TEXT, LastModifiedDate TEXT, PublishedDate TEXT, ReceiverID TEXT, SenderID TEXT, PRIMARY KEY ( Id ) )");

		// One row per MessageID, with EventID required and UserID optional.
		database.execSQL("CREATE TABLE LastMsg ( MessageID TEXT , EventID TEXT NOT NULL, UserID TEXT, PRIMARY KEY ( MessageID ) )");

		// Venues are keyed per event. Latitude and Longitude are TEXT, so they must be parsed
		// before any map or distance use.
		database.execSQL("CREATE TABLE Venue ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Address TEXT , City TEXT, CountryCode TEXT, FloorMapIDs TEXT, IsPrimary TEXT, Latitude TEXT, Longitude TEXT, Venue TEXT, ZipCode TEXT, CountryName TEXT, ToolTipState TEXT, PinColor TEXT, IsCentigrade TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Keyed per event by ID. Major, Minor and the radius values are TEXT.
		database.execSQL("CREATE TABLE Beacon_Sensors ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT , LastModifiedDate TEXT , BackgroundMessage TEXT, FootfallDuration TEXT, IsViewUserCount TEXT, Major TEXT, Minor TEXT, RangeRadius TEXT, RangeRadiusFootfall TEXT, RangeRadiusTreasureHunt TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Keyed per event by ID. The UTC start and end parts are separate TEXT columns.
		database.execSQL("CREATE TABLE Beacon_Sensor_Notification ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT, Desc TEXT, DescType TEXT, ImageUrl TEXT, Messagefrequency TEXT, ShowMessageInterval TEXT, TimeZoneStanderdName TEXT, UtcOffset TEXT, ViewUserMsgTitle TEXT, UTCStartDate TEXT, UTCEndDate TEXT, UTCStartTime TEXT, UTCEndTime TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Keyed per event by ID. Life and Points are TEXT.
		database.execSQL("CREATE TABLE Beacon_Game_Settings ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT, StartDate TEXT, EndDate TEXT, Life TEXT, Points TEXT, TreasurePoints TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Option rows keyed per event by ID. IsActive and OptionCode are TEXT.
		database.execSQL("CREATE TABLE EntityOptions ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT, Description TEXT, DisplayOrder TEXT, EntityType TEXT, LastUpdatedDate TEXT, ImageURI TEXT, ImageURI2 TEXT, IsActive TEXT, OptionCode TEXT, OptionType TEXT, NameOff TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Keyed by ID only with a nullable EventID. Capacity and AllocatedCount are TEXT.
		database.execSQL("CREATE TABLE SeatingLocation ( EventID TEXT , ID TEXT NOT NULL, Name TEXT, ParentID TEXT, AllocatedCount TEXT, Attendees TEXT, Capacity TEXT, PRIMARY KEY ( ID ) )");

		// Groups are keyed per event. GroupDisplayorder is TEXT.
		database.execSQL("CREATE TABLE GroupAttendee ( EventID TEXT NOT NULL, GroupID TEXT NOT NULL, GroupName TEXT , GroupDisplayorder TEXT, GroupTaxonomyType TEXT, PRIMARY KEY ( EventID, GroupID ) )");

		// No key and no event column. Rows accumulate across polls until they are deleted.
		database.execSQL("CREATE TABLE PollResults ( QuestionText TEXT, QuestionID TEXT NOT NULL, OptionValue TEXT, AnswerCount TEXT, OptionColor TEXT  )");

		// GroupID is part of the key, unlike Attendee, so one attendee can be stored once for each
		// group within an event. GroupID is nullable, and rows with NULL GroupID never collide.
		database.execSQL("CREATE TABLE GroupedAttendee ( EventID TEXT NOT NULL, AttendeeID TEXT NOT NULL, AttendeeName TEXT , AttendeeImage TEXT, Attending TEXT, Company TEXT, Designation TEXT, EmailID TEXT, IsEmailDisabled TEXT, IsPhoneNoDisabled TEXT, IsMessageDisabled TEXT, LastUpdatedDate TEXT, Phone TEXT, Profile TEXT, Facebook TEXT, LinkedIn TEXT, Twitter TEXT, PrivateView TEXT, CannotView TEXT, GroupID TEXT, FirstName TEXT, LastName TEXT, IsVisible TEXT, PRIMARY KEY ( EventID, AttendeeID, GroupID ) )");

		// ParentID is nullable inside the key, so rows for the same user and event with NULL
		// ParentID repeat freely.
		database.execSQL("CREATE TABLE Beacon_User_Game_Points ( EventID TEXT NOT NULL , UserId TEXT NOT NULL, Name TEXT, ParentID TEXT, LifeFound TEXT, Points TEXT, Visits TEXT, PRIMARY KEY ( EventID,UserId,ParentID) )");

		// DisplayOrder is INTEGER with default 0, so it sorts numerically, unlike the TEXT orders
		// elsewhere. EventID is nullable inside the key.
		database.execSQL("CREATE TABLE ProfileImage ( UserID TEXT NOT NULL, ID TEXT NOT NULL, ImageUrl TEXT , DisplayOrder INTEGER DEFAULT 0, IsDefault TEXT, Name TEXT,EventID TEXT,LastModifiedDate TEXT,PRIMARY KEY ( UserID,EventID, ID ) )");

		// Same columns as Resource, but keyed by (EventID, ResourceName). Two resources with the
		// same name in one event collide, and rows with NULL ResourceName do not.
		database.execSQL("CREATE TABLE QrResource ( EventID TEXT NOT NULL , ResourceID TEXT NOT NULL , entityType TEXT , InstanceID TEXT , isFile TEXT, IsPresentation TEXT, ResourceName TEXT, ResourceURL TEXT, ResourceTypeID TEXT, FileAttribute TEXT, TypeID TEXT, IsEventBrif TEXT, IsInternal TEXT, LastModifiedDate TEXT, TypeName TEXT, ViewCount TEXT, IsDownloaded TEXT, IsEncrypted TEXT, SSO_ID TEXT, IsSecured TEXT, PRIMARY KEY ( EventID, ResourceName ) )");

		// Name and Value pairs keyed per event by ID.
		database.execSQL("CREATE TABLE EventSettings ( ID TEXT NOT NULL, EventID TEXT NOT NULL, Name TEXT , Value TEXT, PRIMARY KEY ( EventID, ID ) )");

		// The only table that survives onUpgrade. It is missing from the drop list and created
		// with IF NOT EXISTS, so this statement leaves an existing Rate table and its rows
		// untouched after a version bump, and a change to its columns here does not reach existing
		// installs.
		database.execSQL("CREATE TABLE IF NOT EXISTS Rate ( ID TEXT NOT NULL, EventID TEXT NOT NULL, SessionID TEXT NOT NULL, UserID TEXT NOT NULL, Name TEXT , RateValue TEXT, PRIMARY KEY ( EventID, ID, EventID, SessionID, UserID ) )");

		// Despite IF NOT EXISTS, Itinerary is dropped in onUpgrade, so it is rebuilt empty like
		// the rest. ParentID is nullable inside the key.
		database.execSQL("CREATE TABLE IF NOT EXISTS Itinerary ( ID TEXT NOT NULL, EventID TEXT NOT NULL, SessionID TEXT NOT NULL, AllowRemoval TEXT NOT NULL, Name TEXT , LastModifiedDate TEXT, ParentID TEXT, PRIMARY KEY ( EventID, ID, EventID, SessionID, ParentID ) )");

		// Questions are keyed per (EventID, ID, SessionID). Reactions and ReactedBy are single
		// TEXT values.
		database.execSQL("CREATE TABLE IF NOT EXISTS SessionQuestion ( ID TEXT NOT NULL, EventID TEXT NOT NULL, SessionID TEXT NOT NULL, Name TEXT , LastModifiedDate TEXT, Comments TEXT, IsViewed TEXT, PostedBy TEXT, Reactions TEXT, Type TEXT, ReactedBy TEXT, CategoryId TEXT, IsOffile TEXT, PRIMARY KEY ( EventID, ID, SessionID ) )");

		// Comments are keyed per (EventID, ID, SessionQAID). IsOffline is a TEXT flag.
		database.execSQL("CREATE TABLE SessionQAComments ( EventID TEXT NOT NULL, ID TEXT NOT NULL, SessionQAID TEXT NOT NULL, Name TEXT , LastModifiedDate TEXT , ParentType TEXT , PostedByID TEXT , Type TEXT , IsOffline TEXT , PRIMARY KEY ( EventID, ID, SessionQAID ) )");

		// Same columns and key shape as SessionQAComments, in a separate table.
		database.execSQL("CREATE TABLE SessionQAReactions ( EventID TEXT NOT NULL, ID TEXT NOT NULL, SessionQAID TEXT NOT NULL, Name TEXT , LastModifiedDate TEXT , ParentType TEXT , PostedByID TEXT , Type TEXT , IsOffline TEXT , PRIMARY KEY ( EventID, ID, SessionQAID ) )");

		// Categories are keyed per event.
		database.execSQL("CREATE TABLE SessionQACategory ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , DisplayOrder TEXT , TaxonomyType TEXT , IsPrivate TEXT , PRIMARY KEY ( EventID, ID ) )");

		// Keyed per event by ID, linking ResourceID to MappedEntityID.
		database.execSQL("CREATE TABLE ResourceMapping ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ResourceID TEXT , EntityType TEXT , MappedEntityID TEXT , PRIMARY KEY ( EventID, ID ) )");

		// Keyed per event by ID.
		database.execSQL("CREATE TABLE MasterType ( EventID TEXT NOT NULL, ID TEXT NOT NULL, EntityID TEXT , Name TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Papers are keyed per event. AuthorIDs is one TEXT value, and PaperAuthor holds the same
		// relation row by row.
		database.execSQL("CREATE TABLE Paper ( EventID TEXT NOT NULL, PaperID TEXT NOT NULL, PaperName TEXT, PaperTitle TEXT, Abstract TEXT, AuthorIDs TEXT, StartDate TEXT, StartTime TEXT, EndDate TEXT , EndTime TEXT , PaperTypeID TEXT, PaperNumber TEXT, DisplayOrder TEXT, PRIMARY KEY ( EventID, PaperID ) )");

		// One row per paper and author within an event.
		database.execSQL("CREATE TABLE PaperAuthor ( EventID TEXT NOT NULL, PaperID TEXT NOT NULL, AuthorID TEXT NOT NULL, AuthorTypeID TEXT, DisplayOrder TEXT, PRIMARY KEY ( EventID, PaperID, AuthorID ) )");

		// Authors are keyed per event. Papers is one TEXT value.
		database.execSQL("CREATE TABLE Author ( EventID TEXT NOT NULL, AuthorID TEXT NOT NULL, AuthorName TEXT, FirstName TEXT, LastName TEXT, Salutation TEXT, ImageURL TEXT, Email TEXT, Profile TEXT, Designation TEXT, Department TEXT, AuthorTypeID TEXT, ParentID TEXT, Papers TEXT, Company TEXT, City TEXT , State TEXT, Country TEXT, Facebook TEXT, LinkedIn TEXT, Twitter TEXT, DisplayOrder TEXT, PRIMARY KEY ( EventID, AuthorID ) )");

		// Organizers are keyed per event.
		database.execSQL("CREATE TABLE Organizer ( EventID TEXT NOT NULL, OrganizerId TEXT NOT NULL, City TEXT , Company TEXT, Country TEXT, FirstName TEXT, LastName TEXT, MiddleName TEXT, OrganizerName TEXT, OrganizerType TEXT, ParentID TEXT, Salutation TEXT, State TEXT, DisplayOrder TEXT, PRIMARY KEY ( EventID, OrganizerId ) )");

		// One row per session and organizer within an event.
		database.execSQL("CREATE TABLE SessionOrganizer ( EventID TEXT NOT NULL, SessionID TEXT NOT NULL, OrganizerID TEXT NOT NULL, OrganizerTypeID TEXT, DisplayOrder TEXT, PRIMARY KEY ( EventID, SessionID, OrganizerID ) )");

		// No IF NOT EXISTS here. The statement only succeeds because Session was just created;
		// onUpgrade drops Session first, which also drops this index. UtcStartTime is TEXT, so the
		// index orders values as text.
		database.execSQL("CREATE INDEX utcstarttime_index ON Session (UtcStartTime);");

		// Keyed per event by ID.
		database.execSQL("CREATE TABLE LocationMapping ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT , LastModifiedDate TEXT , Description TEXT , Image TEXT , PinColor TEXT , PRIMARY KEY ( EventID, ID ) )");

		// Keyed per event by ID. Position is TEXT, so ordering by it is lexical unless cast.
		database.execSQL("CREATE TABLE SessionQueueMapping ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT , ChildID TEXT , Position TEXT , Type TEXT , LastModifiedDate TEXT , PRIMARY KEY ( EventID, ID ) )");

		// Name is NOT NULL as well as the key columns.
		database.execSQL("CREATE TABLE LiveVideo ( EventID TEXT NOT NULL , ID TEXT NOT NULL, Name TEXT NOT NULL, ParentID TEXT, LastModifiedDate TEXT, Date TEXT, EmbadedCode TEXT, Title TEXT, Type TEXT, URL TEXT, WebLink TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Keyed by (EventId, Id). EntityId is required but outside the key.
		database.execSQL("CREATE TABLE AppSettings ( EventId TEXT NOT NULL, EntityId TEXT NOT NULL, EntityName TEXT , Id TEXT , Type TEXT , OptionCode TEXT , IsActive TEXT , Name TEXT , Descr TEXT , imageUrl TEXT , isOffset TEXT , isOffsetName TEXT , isOffsetDescr TEXT , OffsetImageURL TEXT , captionKey TEXT , displayOrder TEXT , PRIMARY KEY ( EventId, Id ) )");

		// Keyed per event by NodeID. UnReadCount is TEXT.
		database.execSQL("CREATE TABLE Nodes ( EventID TEXT NOT NULL, NodeID TEXT NOT NULL, NodeName TEXT, NodeDesc TEXT, CreatedBy TEXT , CreatedDate TEXT, UserID TEXT, ImageURL TEXT, IsArchived TEXT, IsAuthorised TEXT, IsMute TEXT, IsNodeowner TEXT, IsOpen TEXT, IsPrivate TEXT, LastPostedBy TEXT, LastPostedDate TEXT, LastPostedMessage TEXT, ModifiedBy TEXT, ModifiedDate TEXT, Starred TEXT, TimestampModified TEXT, UnReadCount TEXT, TwilioChannelSid TEXT, LastMessageType TEXT, PRIMARY KEY ( EventID, NodeID ) )");

		// Messages are keyed per event by NodeMessageID. FileData and ThumbData are TEXT columns,
		// so any binary content has to be stored in a text encoding.
		database.execSQL("CREATE TABLE NodeDetails ( EventID TEXT NOT NULL, NodeMessageID TEXT NOT NULL, ID TEXT, ParentNodeMessageID TEXT, NodeID TEXT , UserID TEXT, MessageType TEXT, MessageText TEXT, IPFromUserID TEXT, CreatedDate TEXT, SortedDate TEXT, CFile TEXT, File_Thumbnail TEXT, StarredUsers TEXT, SessionID TEXT, IsStarred TEXT, IsSend TEXT, FileName TEXT, FileData TEXT, ThumbName TEXT, ThumbData TEXT, PRIMARY KEY ( EventID, NodeMessageID ) )");

		// Keyed per event by DepartmentID. UserIDs is one TEXT value.
		database.execSQL("CREATE TABLE Departments ( EventID TEXT NOT NULL, DepartmentID TEXT NOT NULL, DepartmentName TEXT , UserIDs TEXT, PRIMARY KEY ( EventID, DepartmentID ) )");

		// Deep-link rows keyed per event by ID.
		database.execSQL("CREATE TABLE TableDeepLinkForBanner ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT , DeeplinkInstanceId TEXT , LinkType TEXT , MenuCode TEXT , ParentTypeID TEXT , IsSystemMenu TEXT , MappedMenu TEXT , PRIMARY KEY ( EventID, ID ) )");

		// Identical columns and key to TableDeepLinkForBanner, in a separate table.
		database.execSQL("CREATE TABLE TableDeepLinkForAlert ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ParentID TEXT , DeeplinkInstanceId TEXT , LinkType TEXT , MenuCode TEXT , ParentTypeID TEXT , IsSystemMenu TEXT , MappedMenu TEXT , PRIMARY KEY ( EventID, ID ) )");

		// Keyed by CountryID, which is nullable, so rows without a CountryID never collide.
		// CallingCode and CountryCode are required.
		database.execSQL("CREATE TABLE CountryList ( CallingCode TEXT NOT NULL, CountryCode TEXT NOT NULL, CountryCode3 TEXT , CountryID TEXT , CountryName TEXT , PRIMARY KEY ( CountryID ) )");

		// One permission row per user per event.
		database.execSQL("CREATE TABLE MeetingPemission ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, Meeting_UserType TEXT, PRIMARY KEY ( EventID, UserID ) )");

		// Keyed by EventId alone.
		database.execSQL("CREATE TABLE OpenEvents ( EventId TEXT NOT NULL, EventName TEXT , DateFormat TEXT , ShortAddress TEXT, StartDate TEXT, EndDate TEXT, startDateFormatted TEXT, endDateFormatted TEXT, EventLogo TEXT, PRIMARY KEY ( EventId ) )");

		// Keyed per event by ID. IsOptional and IsMappedToAllSession are TEXT flags.
		database.execSQL("CREATE TABLE RateMaster ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , IsMappedToAllSession TEXT , IsOptional TEXT , ParentID TEXT , DisplayOrder TEXT , PRIMARY KEY ( EventID, ID ) )");

		// SessionID is nullable inside the key, so rows with NULL SessionID repeat freely.
		database.execSQL("CREATE TABLE RateSessionMap ( EventID TEXT NOT NULL, RateID TEXT NOT NULL, SessionID TEXT , PRIMARY KEY ( EventID, RateID, SessionID ) )");

		// The key (QuestionID, EventID) excludes UserID and GroupID, so each question holds a
		// single response per event no matter who answers.
		database.execSQL("CREATE TABLE UserRateResponse ( EventID TEXT NOT NULL, QuestionID TEXT NOT NULL, GroupID TEXT , UserID TEXT , Rating TEXT , Comment TEXT , PRIMARY KEY ( QuestionID, EventID ) )");

		// Keyed by (ID, EventID). DisplayOrder is TEXT.
		database.execSQL("CREATE TABLE SocialLinks ( EventID TEXT NOT NULL, ID TEXT NOT NULL, Name TEXT , ImagePath TEXT , Url TEXT , DisplayOrder TEXT , PRIMARY KEY ( ID, EventID ) )");

		// INTEGER PRIMARY KEY makes ID the rowid, and AUTOINCREMENT keeps new IDs above any value
		// ever used in this table. CardType is INTEGER.
		database.execSQL("CREATE TABLE ChatBot ( ID INTEGER NOT NULL PRIMARY KEY  AUTOINCREMENT, EventID TEXT NOT NULL, ChatID TEXT , UserID TEXT , TimeStamp TEXT , Context TEXT , ResponseOrderText TEXT , CardType INTEGER , CardDetails TEXT   )");

		// Keyed by (EventID, UserID, ChatID, ID), where ID is an INTEGER column supplied by the
		// writer and not generated.
		database.execSQL("CREATE TABLE ChatBotOptions ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, ChatID TEXT NOT NULL, ID INTEGER, ParentID INTEGER , ActionIDS TEXT , ActionText TEXT , CardType INTEGER , CardDetails TEXT , PRIMARY KEY ( EventID, UserID, ChatID, ID ) )");

		// No key and no NOT NULL, so several client rows can coexist and readers must choose one.
		database.execSQL("CREATE TABLE ClientData ( AppVersion TEXT , DirectURL TEXT , EmailDomain TEXT , HeaderText TEXT, Message TEXT , SSOEnabled TEXT , SSOUrl TEXT , UserRegistration TEXT , LinkedInAuthEnabled TEXT , ClientID TEXT, AppSessionTimeOut TEXT, ExceptionList TEXT, RegistrationEnabledClientID TEXT,  MandatoryUpdate TEXT,  IsUserProvidesOwnPassword TEXT   )");

		// No key, so duplicate SSO rows are kept.
		database.execSQL("CREATE TABLE SSODetail ( ClientID TEXT , Id TEXT , EmailDomain TEXT , SSOName TEXT , SSOUrl TEXT   ) ");

		// No key, so duplicate email rows are kept.
		database.execSQL("CREATE TABLE ExceptionEmail ( ClientID TEXT , Id TEXT , Email TEXT   ) ");

		// One object per (EventID, UserID, ChatID).
		database.execSQL("CREATE TABLE ChatBotObject ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, ChatID INTEGER NOT NULL, ObjectType INTEGER , Message TEXT , EntityType TEXT , RecipientID TEXT , IsViewMore TEXT , PRIMARY KEY ( EventID, UserID, ChatID ) )");

		// Cards sit under a chat object through the shared (EventID, UserID, ChatID) columns, with
		// CardID added to the key.
		database.execSQL("CREATE TABLE ChatBotCard ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, ChatID INTEGER NOT NULL, CardID INTEGER NOT NULL, CardEType TEXT , CardEValue TEXT , EntityId TEXT , PRIMARY KEY ( EventID, UserID, ChatID, CardID ) )");

		// Elements add EID under a card, giving a three-level key that extends ChatBotCard's by
		// one column.
		database.execSQL("CREATE TABLE ChatBotCardElements ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, ChatID INTEGER NOT NULL, CardID INTEGER NOT NULL, EID INTEGER NOT NULL, ELabel TEXT , EType TEXT , EValue TEXT , PRIMARY KEY ( EventID, UserID, ChatID, CardID, EID ) )");

		// Keyed by (ClientID, EventID).
		database.execSQL("CREATE TABLE SocialWallSettings ( EventID TEXT NOT NULL, ClientID TEXT NOT NULL, SortBy TEXT, PRIMARY KEY ( ClientID, EventID ) )");

		// No key, so the same keyword and user pair can repeat.
		database.execSQL("CREATE TABLE MatchingKeyWordAttendeesMapping ( EventID TEXT NOT NULL, Keywords TEXT , Percentage TEXT , UserId TEXT ) ");

		// One privileges row per user per event. Privileges is one TEXT value.
		database.execSQL("CREATE TABLE EventUserPrivileges ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, Privileges TEXT, PRIMARY KEY ( EventID, UserID ) )");

		// No key and no NOT NULL, so several theme rows can coexist.
		database.execSQL("CREATE TABLE LoginAppTheme ( TextColor TEXT , ButtonColor TEXT , ButtonTextColor TEXT , ButtonPanelColor TEXT, LoginText1 TEXT , LoginText2 TEXT , LoginText3 TEXT   )");

		// Keyed per event by ID.
		database.execSQL("CREATE TABLE TutorialSettings ( EventID TEXT NOT NULL, ID TEXT NOT NULL, IsEverytimeEnabled TEXT, IsSkipEnabled TEXT, FileType TEXT, IsHiddenFromMenuEnabled TEXT, PRIMARY KEY ( EventID, ID ) )");

		// Keyed per event by ID. ScreenX and ScreenY are TEXT.
		database.execSQL("CREATE TABLE Tutorial ( EventID TEXT NOT NULL, ID TEXT NOT NULL, DisplayOrder TEXT, FileName TEXT, UrlPath TEXT, FilePath TEXT, ScreenX TEXT, ScreenY TEXT, PRIMARY KEY ( EventID, ID ) )");

		// The key (EventID, PrivCode) leaves out UserID, so each privilege code is held by one
		// user per event.
		database.execSQL("CREATE TABLE AppPrivilege ( EventID TEXT NOT NULL, PrivCode TEXT NOT NULL, UserID TEXT NOT NULL, PRIMARY KEY ( EventID, PrivCode ) )");

		// The key (EventID, UserID) leaves out EntityID and ContentID, so a user has a single
		// tracking row per event.
		database.execSQL("CREATE TABLE UserActivityTracking ( EventID TEXT NOT NULL, EntityID TEXT NOT NULL, ContentID TEXT NOT NULL, UserID TEXT NOT NULL, PRIMARY KEY ( EventID, UserID ) )");

		// Keyed per event by ID. ParentID and SessionID are required.
		database.execSQL("CREATE TABLE MapsTaxonomySession ( EventID TEXT NOT NULL, ID TEXT NOT NULL, ParentID TEXT NOT NULL, SessionID TEXT NOT NULL, PRIMARY KEY ( EventID, ID ) )");

		// Every column is NOT NULL.
		database.execSQL("CREATE TABLE HomeMenuTemplate ( EventID TEXT NOT NULL, TemplateID TEXT NOT NULL, TemplateImagePath TEXT NOT NULL, TemplateHeight TEXT NOT NULL, TemplateWidth TEXT NOT NULL, PRIMARY KEY ( EventID, TemplateID ) )");

		// Every column is NOT NULL. The key lets the same MenuID exist once per template within an
		// event.
		database.execSQL("CREATE TABLE HomeMenuItem ( EventID TEXT NOT NULL, MenuID TEXT NOT NULL, CustomMenuTemplate TEXT NOT NULL, MenuText TEXT NOT NULL, MenuDescription TEXT NOT NULL, LeftPoint TEXT NOT NULL, TopPoint TEXT NOT NULL, RightPoint TEXT NOT NULL, BottomPoint TEXT NOT NULL, Height TEXT NOT NULL, Width TEXT NOT NULL, PRIMARY KEY ( EventID, CustomMenuTemplate, MenuID ) )");

		// PreferenceVal is INTEGER NOT NULL, so each preference row needs an explicit numeric
		// value.
		database.execSQL("CREATE TABLE EventPreference ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, PreferenceKey TEXT NOT NULL, PreferenceVal INTEGER NOT NULL, PRIMARY KEY ( EventID, UserID, PreferenceKey ) )");

		// GroupIDs is part of the key, so different group strings for the same user are stored as
		// separate rows.
		database.execSQL("CREATE TABLE PushGroupSubscribe ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, GroupIDs TEXT NOT NULL, PRIMARY KEY ( EventID, UserID, GroupIDs ) )");

		// Every column is NOT NULL, so a paging row must be written in full. The counters are
		// INTEGER and compare numerically.
		database.execSQL("CREATE TABLE AttendeePagination ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, RecordCount INTEGER NOT NULL, TotalPage INTEGER NOT NULL, CurrentPage INTEGER NOT NULL, NextPage INTEGER NOT NULL, RevisionNo TEXT NOT NULL, SortType TEXT NOT NULL, PRIMARY KEY ( EventID, UserID ) )");

		// One row per event. The icons are BLOBs, and CountSafe and CountUnSafe are INTEGER.
		database.execSQL("CREATE TABLE MarkSafeSettings ( EventID TEXT NOT NULL, ActionStatusColor TEXT, ActionNotTakenStatusColor TEXT, AllowBroadcast TEXT , AssistButtonCaption TEXT, IconBroadcast BLOB , IconMarkSafe BLOB , IsMarkSafeEnable TEXT , IsActionStatusEnable TEXT, UserGrievancePosting TEXT, DefaultMsg TEXT , CrisisMsg TEXT , YetToTakenCntMsg TEXT, ActionTakenCntMsg TEXT, UserActionTakenMsg TEXT, CountSafe INTEGER, CountUnSafe INTEGER, PRIMARY KEY ( EventID ) )");

		// The key includes HeaderKey and AWSurl, so one event can hold several settings rows.
		database.execSQL("CREATE TABLE PollSettings ( EventID TEXT NOT NULL, IsEnable TEXT NOT NULL, HeaderKey TEXT NOT NULL, AWSurl TEXT NOT NULL, AWSUrlType TEXT NOT NULL, PRIMARY KEY ( EventID, HeaderKey, AWSurl ) )");

		// One row per user per event. The counters are INTEGER and nullable, and RefreshRevisionNo
		// is TEXT.
		database.execSQL("CREATE TABLE SocialWallPagination ( EventID TEXT NOT NULL, UserID TEXT NOT NULL, RecordCount INTEGER , TotalPage INTEGER , CurrentPage INTEGER , NextPage INTEGER , LoadRevisionNo INTEGER , RefreshRevisionNo TEXT , PRIMARY KEY ( EventID, UserID ) )");
	}

	/**
	 * Rebuilds the schema without migrating data: drop the tables, recreate them through onCreate,
	 * then clean the cache folder and set the upgrade flag. The framework runs this inside its
	 * transaction, so a thrown exception rolls back the drops and creates. The file deletions
	 * below are not part of that transaction and are not undone.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		// SQLiteOpenHelper calls onUpgrade only when the stored version is below the new one, so
		// framework calls always enter this branch. Equal versions would do nothing.
		if (oldVersion < newVersion) {
			// Every table created with plain CREATE TABLE must be dropped here before onCreate
			// runs, or that statement throws because the table exists. A new table therefore needs
			// a line in both places. IF EXISTS makes a drop a no-op when the table is absent,
			// including repeated names, and without foreign keys the order of drops does not
			// matter.
			database.execSQL("DROP TABLE IF EXISTS Departments");
			database.execSQL("DROP TABLE IF EXISTS SessionQAComments");
			database.execSQL("DROP TABLE IF EXISTS EventSettings");
			database.execSQL("DROP TABLE IF EXISTS SessionQACategory");
			database.execSQL("DROP TABLE IF EXISTS SessionQAReactions");
			database.execSQL("DROP TABLE IF EXISTS Events");
			database.execSQL("DROP TABLE IF EXISTS Role");
			database.execSQL("DROP TABLE IF EXISTS LastUpdate");
			database.execSQL("DROP TABLE IF EXISTS Bookmark");
			database.execSQL("DROP TABLE IF EXISTS Note");
			database.execSQL("DROP TABLE IF EXISTS Achievement");
			database.execSQL("DROP TABLE IF EXISTS ExhibitorTaxonomyMap");
			database.execSQL("DROP TABLE IF EXISTS LayoutChild");
			database.execSQL("DROP TABLE IF EXISTS LayoutChildSponsor");
			database.execSQL("DROP TABLE IF EXISTS Exhibitor");
			database.execSQL("DROP TABLE IF EXISTS User");
			database.execSQL("DROP TABLE IF EXISTS Attendee");
			database.execSQL("DROP TABLE IF EXISTS Speaker");
			database.execSQL("DROP TABLE IF EXISTS FloorMap");
			database.execSQL("DROP TABLE IF EXISTS Forum");
			database.execSQL("DROP TABLE IF EXISTS Resource");
			database.execSQL("DROP TABLE IF EXISTS Session");
			database.execSQL("DROP TABLE IF EXISTS Agenda");
			database.execSQL("DROP TABLE IF EXISTS Banner");
            database.execSQL("DROP TABLE IF EXISTS News");
            database.execSQL("DROP TABLE IF EXISTS MySchedule");
            database.execSQL("DROP TABLE IF EXISTS AppContent");
			database.execSQL("DROP TABLE IF EXISTS DBooth");
			database.execSQL("DROP TABLE IF EXISTS DFloorMap");
			database.execSQL("DROP TABLE IF EXISTS DMapping");
			database.execSQL("DROP TABLE IF EXISTS WayFinder");
			database.execSQL("DROP TABLE IF EXISTS MsgList");
			database.execSQL("DROP TABLE IF EXISTS MsgDetail");
            database.execSQL("DROP TABLE IF EXISTS LeaderBoard");
            database.execSQL("DROP TABLE IF EXISTS RatedSession");
			database.execSQL("DROP TABLE IF EXISTS AttendeGroup");
			database.execSQL("DROP TABLE IF EXISTS LeaderBoard_E2M");
            database.execSQL("DROP TABLE IF EXISTS Menu");
            database.execSQL("DROP TABLE IF EXISTS Sponsor");
            database.execSQL("DROP TABLE IF EXISTS Photo_Gallery");
            database.execSQL("DROP TABLE IF EXISTS PhotoWall_Comment");
            database.execSQL("DROP TABLE IF EXISTS Video_Gallery");
            database.execSQL("DROP TABLE IF EXISTS HashTagMapping");
            database.execSQL("DROP TABLE IF EXISTS HashTag");
            database.execSQL("DROP TABLE IF EXISTS VideoWall_Comment");
            database.execSQL("DROP TABLE IF EXISTS MediaInfo");
            database.execSQL("DROP TABLE IF EXISTS EventTypesInfo");
            database.execSQL("DROP TABLE IF EXISTS Beacon");
            database.execSQL("DROP TABLE IF EXISTS BeaconShow");
            database.execSQL("DROP TABLE IF EXISTS Abstract");
            database.execSQL("DROP TABLE IF EXISTS Notification");
            database.execSQL("DROP TABLE IF EXISTS BrandingAsset");
            database.execSQL("DROP TABLE IF EXISTS UsefulInfo");
            database.execSQL("DROP TABLE IF EXISTS Badge");
            database.execSQL("DROP TABLE IF EXISTS BadgeMessages");
            database.execSQL("DROP TABLE IF EXISTS GameOption");
            database.execSQL("DROP TABLE IF EXISTS GameMessages");
            database.execSQL("DROP TABLE IF EXISTS GameAnswerOptions");
            database.execSQL("DROP TABLE IF EXISTS GameLeaders");
            database.execSQL("DROP TABLE IF EXISTS GameGroupLeaders");
            database.execSQL("DROP TABLE IF EXISTS GameAchievementsUserActions");
            database.execSQL("DROP TABLE IF EXISTS GameAchievementsBadges");
            database.execSQL("DROP TABLE IF EXISTS GameAchievementsBadgeItem");
            database.execSQL("DROP TABLE IF EXISTS Meeting");
            database.execSQL("DROP TABLE IF EXISTS MeetingConfiguration");
            database.execSQL("DROP TABLE IF EXISTS MeetingConfigurationAttendee");
            database.execSQL("DROP TABLE IF EXISTS MeetingConfigurationGenuis");
            database.execSQL("DROP TABLE IF EXISTS MeetingLocation");
            database.execSQL("DROP TABLE IF EXISTS MeetingTopic");
            database.execSQL("DROP TABLE IF EXISTS MeetingSubTopic");
            database.execSQL("DROP TABLE IF EXISTS MeetingDateTimeAvailability");
            database.execSQL("DROP TABLE IF EXISTS MeetingLocationAvailability");
            database.execSQL("DROP TABLE IF EXISTS MsgMaster");
            database.execSQL("DROP TABLE IF EXISTS LastMsg");
            database.execSQL("DROP TABLE IF EXISTS Venue");
            database.execSQL("DROP TABLE IF EXISTS PdfNote");
            database.execSQL("DROP TABLE IF EXISTS MatchingAttendees");
            database.execSQL("DROP TABLE IF EXISTS MatchCategoryCollection");
            database.execSQL("DROP TABLE IF EXISTS MatchCategoryCollectionTxnmy");
            database.execSQL("DROP TABLE IF EXISTS ResourceDownload");
            database.execSQL("DROP TABLE IF EXISTS SurveyInfo");
            database.execSQL("DROP TABLE IF EXISTS SurveyQuestionInfo");
            database.execSQL("DROP TABLE IF EXISTS SurveyAnswerInfo");
            database.execSQL("DROP TABLE IF EXISTS SurveyFeedbackInfo");
            database.execSQL("DROP TABLE IF EXISTS PollInfo");
            database.execSQL("DROP TABLE IF EXISTS PollQuestionInfo");
            database.execSQL("DROP TABLE IF EXISTS PollAnswerInfo");
            database.execSQL("DROP TABLE IF EXISTS PollFeedbackInfo");
            database.execSQL("DROP TABLE IF EXISTS LawFirmInfo");
            database.execSQL("DROP TABLE IF EXISTS UsefulInfo");
            database.execSQL("DROP TABLE IF EXISTS DisclaimerInfo");
            database.execSQL("DROP TABLE IF EXISTS BadgeScore");
            database.execSQL("DROP TABLE IF EXISTS GameScore");
            database.execSQL("DROP TABLE IF EXISTS Beacon_Sensors");
            database.execSQL("DROP TABLE IF EXISTS Beacon_Sensor_Notification");
            database.execSQL("DROP TABLE IF EXISTS EntityOptions");
            database.execSQL("DROP TABLE IF EXISTS Beacon_Game_Settings");
            database.execSQL("DROP TABLE IF EXISTS SeatingLocation");
            database.execSQL("DROP TABLE IF EXISTS GroupAttendee");
            database.execSQL("DROP TABLE IF EXISTS PollResults");
            database.execSQL("DROP TABLE IF EXISTS GroupedAttendee");
            database.execSQL("DROP TABLE IF EXISTS Beacon_User_Game_Points");
            database.execSQL("DROP TABLE IF EXISTS ProfileImage");
            database.execSQL("DROP TABLE IF EXISTS QrResource");
            database.execSQL("DROP TABLE IF EXISTS Itinerary");
            database.execSQL("DROP TABLE IF EXISTS SessionQuestion");
            database.execSQL("DROP TABLE IF EXISTS LiveVideo");
            database.execSQL("DROP TABLE IF EXISTS ResourceMapping");
            database.execSQL("DROP TABLE IF EXISTS AppSettings");
            database.execSQL("DROP TABLE IF EXISTS Nodes");
            database.execSQL("DROP TABLE IF EXISTS NodeDetails");
            database.execSQL("DROP TABLE IF EXISTS Nodes");
            database.execSQL("DROP TABLE IF EXISTS NodeDetails");
            database.execSQL("DROP TABLE IF EXISTS Departments");
            database.execSQL("DROP TABLE IF EXISTS SessionQueueMapping");
            database.execSQL("DROP TABLE IF EXISTS LocationMapping");
            database.execSQL("DROP TABLE IF EXISTS TableDeepLinkForBanner");
            database.execSQL("DROP TABLE IF EXISTS TableDeepLinkForAlert");
            database.execSQL("DROP TABLE IF EXISTS MeetingPemission");
            database.execSQL("DROP TABLE IF EXISTS MasterType");
            database.execSQL("DROP TABLE IF EXISTS Paper");
            database.execSQL("DROP TABLE IF EXISTS PaperAuthor");
            database.execSQL("DROP TABLE IF EXISTS Author");
    		database.execSQL("DROP TABLE IF EXISTS Organizer");
    		database.execSQL("DROP TABLE IF EXISTS SessionOrganizer");
    		database.execSQL("DROP TABLE IF EXISTS CountryList");
            database.execSQL("DROP TABLE IF EXISTS OpenEvents");
    		database.execSQL("DROP TABLE IF EXISTS RateSessionMap");
    		database.execSQL("DROP TABLE IF EXISTS RateMaster");
    		database.execSQL("DROP TABLE IF EXISTS UserRateResponse");
    		database.execSQL("DROP TABLE IF EXISTS ChatBot");
    		database.execSQL("DROP TABLE IF EXISTS ChatBotOptions");
    		database.execSQL("DROP TABLE IF EXISTS SocialLinks");
    		database.execSQL("DROP TABLE IF EXISTS ClientData");
    		database.execSQL("DROP TABLE IF EXISTS SSODetail");
    		database.execSQL("DROP TABLE IF EXISTS ExceptionEmail");
    		database.execSQL("DROP TABLE IF EXISTS ChatBotObject");
    		database.execSQL("DROP TABLE IF EXISTS ChatBotCard");
    		database.execSQL("DROP TABLE IF EXISTS ChatBotCardElements");
    		database.execSQL("DROP TABLE IF EXISTS SocialWallSettings");
    		database.execSQL("DROP TABLE IF EXISTS EventUserPrivileges");
    		database.execSQL("DROP TABLE IF EXISTS MatchingKeyWordAttendeesMapping");
    		database.execSQL("DROP TABLE IF EXISTS LoginAppTheme");
			database.execSQL("DROP TABLE IF EXISTS TutorialSettings");
			database.execSQL("DROP TABLE IF EXISTS Tutorial");
			database.execSQL("DROP TABLE IF EXISTS EventTypesInfo");
			database.execSQL("DROP TABLE IF EXISTS AppPrivilege");
			database.execSQL("DROP TABLE IF EXISTS UserActivityTracking");
			database.execSQL("DROP TABLE IF EXISTS MapsTaxonomySession");
			database.execSQL("DROP TABLE IF EXISTS HomeMenuItem");
			database.execSQL("DROP TABLE IF EXISTS HomeMenuTemplate");
			database.execSQL("DROP TABLE IF EXISTS EventPreference");
			database.execSQL("DROP TABLE IF EXISTS PushGroupSubscribe");
			database.execSQL("DROP TABLE IF EXISTS AttendeePagination");
			database.execSQL("DROP TABLE IF EXISTS PollSettings");
			database.execSQL("DROP TABLE IF EXISTS MarkSafeSettings");
            database.execSQL("DROP TABLE IF EXISTS SocialWallPagination");

			// Recreates every table and index on the now-empty schema, with the Rate table left in
			// place by its IF NOT EXISTS.
			onCreate(database);

			AppPreferences prefs = null;

			// Reaches the application context through the component that built the helper: either
			// messaging service, otherwise a cast to Activity. A helper built from any other
			// Context type fails that cast, the exception ends onUpgrade and the schema change
			// rolls back.
			if (this.context instanceof GCMIntentService) {
                prefs = new AppPreferences(((GCMIntentService) this.context).getApplicationContext());
            } else if (this.context instanceof E2mFirebaseMessagingService) {
				prefs = new AppPreferences(((E2mFirebaseMessagingService) this.context).getApplicationContext());
			}else {
				prefs = new AppPreferences(((Activity) this.context).getApplicationContext());
			}
            // Clear the cached generic files after a schema upgrade
            File folder = null;
            // The folder sits in the cache directory of UtilClass.context, not of this helper's
            // context. When that static field is null, the cleanup is skipped and only the flag
            // below is written.
            if(UtilClass.context!=null) {
                folder = new File(UtilClass.context
                        .getCacheDir() + "/E2MGeneric");
            }
            // Runs only when the path exists as a directory. A plain file with that name is left
            // alone.
            if (folder!=null && folder.exists() && folder.isDirectory()) {
                // Deletes each direct child. File.delete removes files and empty subdirectories
                // only and returns false otherwise, so a subfolder with content survives and keeps
                // the folder non-empty.
                String[] children = folder.list();
                if(children.length>0) {
                    for (int i = 0; i < children.length; i++) {
                        new File(folder, children[i]).delete();
                    }
                    // Lists the folder again and removes it only if that listing is empty. For
                    // example, if one of three children failed to delete, the listing has one name
                    // and the folder stays.
                    String[] remaining = folder.list();
                    if (remaining != null && remaining.length == 0) {
                        if (folder.exists()) {
                            folder.delete();
                        }
                    }
                }else{
                    // An already empty folder is removed directly.
                    if (folder.exists()) {
                        folder.delete();
                    }
                }
            }

			// Stores the string "true" under the enum constant's name, not a boolean. It is
			// written after the schema rebuild and the cache cleanup, so an exception in either
			// step leaves the flag unset.
			prefs.SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "true");

		}
	}

	
}
