/*
 * Maps one input object to one result, with the behavior picked by the integer kind fixed at
 * construction, so a single class serves many unrelated callbacks. Several kinds run a SQL query
 * on a Database and copy each cursor row into a list of entities. Others pull an id from an
 * entity, build CSV or XML text, filter text-processing activities, script keyframes or copy
 * state. Kind 25 creates a kind-26 instance on each call to escape every cell. Any Throwable
 * raised in a branch leaves invoke unchanged through rethrow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ccisoftwaretoolkit.vdrscopepro.data.local.AssignmentEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteStopEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ObservationEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.TeamStatusEntity;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

/**
 * Each kind casts its input to the type it expects; passing any other type raises
 * ClassCastException, which rethrow lets through as it is.
 */
public final class DaoDispatchFunction implements Mapper {
    /**
     * Picks the switch branch; a value with no case of its own, such as a negative one or 29 and
     * up, falls to the default branch.
     */
    public final int kind;
    public DaoDispatchFunction(int kind) { this.kind = kind; }

    @Override
    public final Object invoke(Object p1) {
        try {
            switch (kind) {
                case 0: {
                    // Kind 0: a null callback is skipped, and Unit is returned either way.
                    Callback cb = ((CallbackHolder) p1).callback;
                    if (cb != null) cb.invoke();
                    return Unit.INSTANCE;
                }
                case 1: {
                    Database database = (Database) p1;
                    // Kind 1: every observation row, newest updatedAt first; an empty table gives
                    // an empty list.
                    RoomCursor _cursor = database.query("SELECT * FROM observations ORDER BY updatedAt DESC");
                    try {
                        // Each column index is looked up once by name before the loop, so rows are
                        // then read by position whatever the table's column order is.
                        int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                        int _cursorIndexOfProjectId = CursorUtil.getColumnIndex(_cursor, "projectId");
                        int _cursorIndexOfPrimaryMediaId = CursorUtil.getColumnIndex(_cursor, "primaryMediaId");
                        int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
                        int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
                        int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "category");
                        int _cursorIndexOfSeverity = CursorUtil.getColumnIndex(_cursor, "severity");
                        int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                        int _cursorIndexOfAssignedTo = CursorUtil.getColumnIndex(_cursor, "assignedTo");
                        int _cursorIndexOfReportedBy = CursorUtil.getColumnIndex(_cursor, "reportedBy");
                        int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
                        int _cursorIndexOfDueAt = CursorUtil.getColumnIndex(_cursor, "dueAt");
                        int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
                        int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updatedAt");
                        final List<ObservationEntity> _result = new ArrayList<ObservationEntity>();
                        // moveToNext starts before the first row and returns false after the last
                        // one, so each row is read exactly once.
                        while (_cursor.moveToNext()) {
                            final ObservationEntity _item;
                            final String _tmpId;
                            // Nullable text columns are checked with isNull first and become Java
                            // null rather than a string.
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _cursor.getString(_cursorIndexOfId);
                            }
                            final String _tmpProjectId;
                            if (_cursor.isNull(_cursorIndexOfProjectId)) {
                                _tmpProjectId = null;
                            } else {
                                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                            }
                            final String _tmpPrimaryMediaId;
                            if (_cursor.isNull(_cursorIndexOfPrimaryMediaId)) {
                                _tmpPrimaryMediaId = null;
                            } else {
                                _tmpPrimaryMediaId = _cursor.getString(_cursorIndexOfPrimaryMediaId);
                            }
                            final String _tmpTitle;
                            if (_cursor.isNull(_cursorIndexOfTitle)) {
                                _tmpTitle = null;
                            } else {
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            }
                            final String _tmpDescription;
                            if (_cursor.isNull(_cursorIndexOfDescription)) {
                                _tmpDescription = null;
                            } else {
                                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            }
                            final String _tmpCategory;
                            if (_cursor.isNull(_cursorIndexOfCategory)) {
                                _tmpCategory = null;
                            } else {
                                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                            }
                            final String _tmpSeverity;
                            if (_cursor.isNull(_cursorIndexOfSeverity)) {
                                _tmpSeverity = null;
                            } else {
                                _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
                            }
                            final String _tmpStatus;
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmpStatus = null;
                            } else {
                                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            }
                            final String _tmpAssignedTo;
                            if (_cursor.isNull(_cursorIndexOfAssignedTo)) {
                                _tmpAssignedTo = null;
                            } else {
                                _tmpAssignedTo = _cursor.getString(_cursorIndexOfAssignedTo);
                            }
                            final String _tmpReportedBy;
                            if (_cursor.isNull(_cursorIndexOfReportedBy)) {
                                _tmpReportedBy = null;
                            } else {
                                _tmpReportedBy = _cursor.getString(_cursorIndexOfReportedBy);
                            }
                            final String _tmpSource;
                            if (_cursor.isNull(_cursorIndexOfSource)) {
                                _tmpSource = null;
                            } else {
                                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                            }
                            // dueAt is boxed, so an SQL NULL stays null instead of becoming a
                            // number.
                            final Long _tmpDueAt;
                            if (_cursor.isNull(_cursorIndexOfDueAt)) {
                                _tmpDueAt = null;
                            } else {
                                _tmpDueAt = _cursor.getLong(_cursorIndexOfDueAt);
                            }
                            // createdAt and updatedAt are read with getLong and no null check, and
                            // the entity takes them as primitive longs.
                            final long _tmpCreatedAt;
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                            final long _tmpUpdatedAt;
                            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                            // The argument order has to match the ObservationEntity constructor;
                            // the columns are passed in the order they were looked up.
                            _item = new ObservationEntity(_tmpId,_tmpProjectId,_tmpPrimaryMediaId,_tmpTitle,_tmpDescription,_tmpCategory,_tmpSeverity,_tmpStatus,_tmpAssignedTo,_tmpReportedBy,_tmpSource,_tmpDueAt,_tmpCreatedAt,_tmpUpdatedAt);
                            _result.add(_item);
                        }
                        // Returning from inside try still runs finally, so the cursor is closed
                        // before the list reaches the caller.
                        return _result;
                    } finally {
                        // Closing here covers both the normal return and any exception thrown
                        // while a row is read.
                        _cursor.close();
                    }
                }
                // Kinds 2 to 5 return the key of a route, a route stop, an assignment or a team
                // status; the team status is keyed by member id.
                case 2: return ((DailyRouteEntity) p1).getId();
                case 3: return ((DailyRouteStopEntity) p1).getId();
                case 4: return ((AssignmentEntity) p1).getId();
                case 5: return ((TeamStatusEntity) p1).getMemberId();
                case 6: {
                    Owner owner = (Owner) p1;
                    // Kind 6: three values are looked up on the owner by key. Only a missing
                    // Parameters object returns null; a null context or dependency goes to
                    // ServiceWrapper without any check.
                    Context ctx = (Context) Lookup.find(owner, ContextKeys.CONTEXT);
                    Dependency dep = (Dependency) Lookup.find(owner, DependencyKeys.DEPENDENCY);
                    Parameters params = (Parameters) Lookup.find(owner, ParameterKeys.PARAMETERS);
                    if (params == null) return null;
                    // The first and second parameters become the last two constructor arguments of
                    // the wrapper.
                    return new ServiceWrapper(ctx, dep, params.first, params.second);
                }
                case 7: {
                    String arg = (String) p1;
                    return Utils.compute(arg);
                }
                // Kinds 8 and 20 ignore their input and return Unit; kind 9 ignores its input and
                // returns Empty.INSTANCE.
                case 8: return Unit.INSTANCE;
                case 9: {
                    Void ignored = (Void) p1;
                    return Empty.INSTANCE;
                }
                case 10: {
                    Context ctx = (Context) p1;
                    // Kind 10: asks the package manager, with no query flags, for activities that
                    // accept the PROCESS_TEXT action on plain text.
                    List<ResolveInfo> activities = ctx
                        .getPackageManager()
                        .queryIntentActivities(
                            new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain"), 0
                        );
                    // Sized to the full result, since at most every activity passes the filter.
                    List<ResolveInfo> filtered = new ArrayList<ResolveInfo>(activities.size());
                    for (ResolveInfo info : activities) {
                        // An activity is kept if it belongs to this app, or if it is exported and
                        // either needs no permission or needs one this app holds;
                        // checkSelfPermission returns 0 for a granted permission. For example, an
                        // exported activity guarded by a permission the app lacks is dropped,
                        // while the app's own unexported activity stays.
                        if (
                            ctx.getPackageName().equals(info.activityInfo.packageName) ||
                            (
                                info.activityInfo.exported &&
                                (info.activityInfo.permission == null ||
                                ctx.checkSelfPermission(info.activityInfo.permission) == 0)
                            )
                        ) {
                            filtered.add(info);
                        }
                    }
                    // The filtered list keeps the package manager's order.
                    return filtered;
                }
                case 11: {
                    KeyframeBuilder builder = (KeyframeBuilder) p1;
                    // Kind 11: the animation lasts 6000 ms and turns in four 90-degree steps,
                    // ending at 360 degrees.
                    builder.durationMillis = 6000;
                    // Each step moves for 300 ms and then holds for 1200 ms: 90 at 300 ms held to
                    // 1500, 180 at 1800 held to 3000, 270 at 3300 held to 4500, 360 at 4800 held
                    // to 6000. Linear easing is set on this first keyframe only.
                    builder.keyframe(90f, 300).easing = Easings.LINEAR;
                    builder.keyframe(90f, 1500);
                    builder.keyframe(180f, 1800);
                    builder.keyframe(180f, 3000);
                    builder.keyframe(270f, 3300);
                    builder.keyframe(270f, 4500);
                    builder.keyframe(360f, 4800);
                    builder.keyframe(360f, 6000);
                    return Unit.INSTANCE;
                }
                case 12: {
                    Styler styler = (Styler) p1;
                    // Kind 12 applies the default style under the default key and returns Unit.
                    styler.apply(StyleDefaults.DEFAULT_KEY, Style.DEFAULT);
                    return Unit.INSTANCE;
                }
                case 13: {
                    Database database = (Database) p1;
                    // Kind 13: trashed projects only, most recently trashed first.
                    RoomCursor _cursor = database.query("SELECT * FROM projects WHERE isTrashed = 1 ORDER BY trashedAt DESC");
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                        int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
                        int _cursorIndexOfClient = CursorUtil.getColumnIndex(_cursor, "client");
                        int _cursorIndexOfCode = CursorUtil.getColumnIndex(_cursor, "code");
                        int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                        int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
                        int _cursorIndexOfCreatorMemberId = CursorUtil.getColumnIndex(_cursor, "creatorMemberId");
                        int _cursorIndexOfIsTrashed = CursorUtil.getColumnIndex(_cursor, "isTrashed");
                        int _cursorIndexOfTrashedAt = CursorUtil.getColumnIndex(_cursor, "trashedAt");
                        int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
                        int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updatedAt");
                        final List<ProjectEntity> _result = new ArrayList<ProjectEntity>();
                        while (_cursor.moveToNext()) {
                            final ProjectEntity _item;
                            final String _tmpId;
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _cursor.getString(_cursorIndexOfId);
                            }
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final String _tmpClient;
                            if (_cursor.isNull(_cursorIndexOfClient)) {
                                _tmpClient = null;
                            } else {
                                _tmpClient = _cursor.getString(_cursorIndexOfClient);
                            }
                            final String _tmpCode;
                            if (_cursor.isNull(_cursorIndexOfCode)) {
                                _tmpCode = null;
                            } else {
                                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                            }
                            final String _tmpStatus;
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmpStatus = null;
                            } else {
                                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            }
                            final String _tmpSource;
                            if (_cursor.isNull(_cursorIndexOfSource)) {
                                _tmpSource = null;
                            } else {
                                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                            }
                            final String _tmpCreatorMemberId;
                            if (_cursor.isNull(_cursorIndexOfCreatorMemberId)) {
                                _tmpCreatorMemberId = null;
                            } else {
                                _tmpCreatorMemberId = _cursor.getString(_cursorIndexOfCreatorMemberId);
                            }
                            final boolean _tmpIsTrashed;
                            final int _tmp;
                            // isTrashed is stored as an integer, and any nonzero value reads as
                            // true, so 1 gives true and 0 gives false.
                            _tmp = (int) (_cursor.getLong(_cursorIndexOfIsTrashed));
                            _tmpIsTrashed = _tmp != 0;
                            // trashedAt is boxed, so a NULL time stays null.
                            final Long _tmpTrashedAt;
                            if (_cursor.isNull(_cursorIndexOfTrashedAt)) {
                                _tmpTrashedAt = null;
                            } else {
                                _tmpTrashedAt = _cursor.getLong(_cursorIndexOfTrashedAt);
                            }
                            final long _tmpCreatedAt;
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                            final long _tmpUpdatedAt;
                            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                            // The column-to-constructor order is the same in kinds 13, 14 and 15,
                            // so a change to ProjectEntity's fields has to be made in all three.
                            _item = new ProjectEntity(_tmpId,_tmpName,_tmpClient,_tmpCode,_tmpStatus,_tmpSource,_tmpCreatorMemberId,_tmpIsTrashed,_tmpTrashedAt,_tmpCreatedAt,_tmpUpdatedAt);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                }
                case 14: {
                    Database database = (Database) p1;
                    // Kind 14: projects that are not in the trash, most recently updated first.
                    RoomCursor _cursor = database.query("SELECT * FROM projects WHERE isTrashed = 0 ORDER BY updatedAt DESC");
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                        int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
                        int _cursorIndexOfClient = CursorUtil.getColumnIndex(_cursor, "client");
                        int _cursorIndexOfCode = CursorUtil.getColumnIndex(_cursor, "code");
                        int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                        int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
                        int _cursorIndexOfCreatorMemberId = CursorUtil.getColumnIndex(_cursor, "creatorMemberId");
                        int _cursorIndexOfIsTrashed = CursorUtil.getColumnIndex(_cursor, "isTrashed");
                        int _cursorIndexOfTrashedAt = CursorUtil.getColumnIndex(_cursor, "trashedAt");
                        int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
                        int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updatedAt");
                        final List<ProjectEntity> _result = new ArrayList<ProjectEntity>();
                        while (_cursor.moveToNext()) {
                            final ProjectEntity _item;
                            final String _tmpId;
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _cursor.getString(_cursorIndexOfId);
                            }
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final String _tmpClient;
                            if (_cursor.isNull(_cursorIndexOfClient)) {
                                _tmpClient = null;
                            } else {
                                _tmpClient = _cursor.getString(_cursorIndexOfClient);
                            }
                            final String _tmpCode;
                            if (_cursor.isNull(_cursorIndexOfCode)) {
                                _tmpCode = null;
                            } else {
                                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                            }
                            final String _tmpStatus;
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmpStatus = null;
                            } else {
                                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            }
                            final String _tmpSource;
                            if (_cursor.isNull(_cursorIndexOfSource)) {
                                _tmpSource = null;
                            } else {
                                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                            }
                            final String _tmpCreatorMemberId;
                            if (_cursor.isNull(_cursorIndexOfCreatorMemberId)) {
                                _tmpCreatorMemberId = null;
                            } else {
                                _tmpCreatorMemberId = _cursor.getString(_cursorIndexOfCreatorMemberId);
                            }
                            final boolean _tmpIsTrashed;
                            final int _tmp;
                            _tmp = (int) (_cursor.getLong(_cursorIndexOfIsTrashed));
                            _tmpIsTrashed = _tmp != 0;
                            final Long _tmpTrashedAt;
                            if (_cursor.isNull(_cursorIndexOfTrashedAt)) {
                                _tmpTrashedAt = null;
                            } else {
                                _tmpTrashedAt = _cursor.getLong(_cursorIndexOfTrashedAt);
                            }
                            final long _tmpCreatedAt;
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                            final long _tmpUpdatedAt;
                            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                            _item = new ProjectEntity(_tmpId,_tmpName,_tmpClient,_tmpCode,_tmpStatus,_tmpSource,_tmpCreatorMemberId,_tmpIsTrashed,_tmpTrashedAt,_tmpCreatedAt,_tmpUpdatedAt);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                }
                case 15: {
                    Database database = (Database) p1;
                    // Kind 15: the same trashed rows as kind 13 but with no ORDER BY, so SQLite
                    // gives no set row order.
                    RoomCursor _cursor = database.query("SELECT * FROM projects WHERE isTrashed = 1");
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                        int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
                        int _cursorIndexOfClient = CursorUtil.getColumnIndex(_cursor, "client");
                        int _cursorIndexOfCode = CursorUtil.getColumnIndex(_cursor, "code");
                        int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                        int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
                        int _cursorIndexOfCreatorMemberId = CursorUtil.getColumnIndex(_cursor, "creatorMemberId");
                        int _cursorIndexOfIsTrashed = CursorUtil.getColumnIndex(_cursor, "isTrashed");
                        int _cursorIndexOfTrashedAt = CursorUtil.getColumnIndex(_cursor, "trashedAt");
                        int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
                        int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndex(_cursor, "updatedAt");
                        final List<ProjectEntity> _result = new ArrayList<ProjectEntity>();
                        while (_cursor.moveToNext()) {
                            final ProjectEntity _item;
                            final String _tmpId;
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _cursor.getString(_cursorIndexOfId);
                            }
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final String _tmpClient;
                            if (_cursor.isNull(_cursorIndexOfClient)) {
                                _tmpClient = null;
                            } else {
                                _tmpClient = _cursor.getString(_cursorIndexOfClient);
                            }
                            final String _tmpCode;
                            if (_cursor.isNull(_cursorIndexOfCode)) {
                                _tmpCode = null;
                            } else {
                                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                            }
                            final String _tmpStatus;
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmpStatus = null;
                            } else {
                                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            }
                            final String _tmpSource;
                            if (_cursor.isNull(_cursorIndexOfSource)) {
                                _tmpSource = null;
                            } else {
                                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                            }
                            final String _tmpCreatorMemberId;
                            if (_cursor.isNull(_cursorIndexOfCreatorMemberId)) {
                                _tmpCreatorMemberId = null;
                            } else {
                                _tmpCreatorMemberId = _cursor.getString(_cursorIndexOfCreatorMemberId);
                            }
                            final boolean _tmpIsTrashed;
                            final int _tmp;
                            _tmp = (int) (_cursor.getLong(_cursorIndexOfIsTrashed));
                            _tmpIsTrashed = _tmp != 0;
                            final Long _tmpTrashedAt;
                            if (_cursor.isNull(_cursorIndexOfTrashedAt)) {
                                _tmpTrashedAt = null;
                            } else {
                                _tmpTrashedAt = _cursor.getLong(_cursorIndexOfTrashedAt);
                            }
                            final long _tmpCreatedAt;
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                            final long _tmpUpdatedAt;
                            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                            _item = new ProjectEntity(_tmpId,_tmpName,_tmpClient,_tmpCode,_tmpStatus,_tmpSource,_tmpCreatorMemberId,_tmpIsTrashed,_tmpTrashedAt,_tmpCreatedAt,_tmpUpdatedAt);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                }
                // Kinds 16 and 18 return a project id, kinds 17 and 19 an observation id, and kind
                // 28 a media asset id.
                case 16: return ((ProjectEntity) p1).getId();
                case 17: return ((ObservationEntity) p1).getId();
                case 18: return ((ProjectEntity) p1).getId();
                case 19: return ((ObservationEntity) p1).getId();
                case 20: return Unit.INSTANCE;
                case 21: {
                    ObservableValue observableValue = (ObservableValue) p1;
                    Object result;
                    // Kind 21: only a StateValue is accepted. It is copied into a new MutableState
                    // that keeps the source's snapshot policy.
                    if (observableValue instanceof StateValue) {
                        StateValue stateValue = (StateValue) observableValue;
                        result = null;
                        Object initialValue = stateValue.getValue();
                        // A null value is copied as null; a non-null value is read again and
                        // passed through the default transform before it is wrapped.
                        if (initialValue != null) {
                            result = stateValue.getValue();
                            result = ((Mapper) ValueTransforms.DEFAULT.transform).invoke(result);
                        }
                        SnapshotPolicy policy = stateValue.policy();
                        result = new MutableState(result, policy);
                    } else {
                        // Any other ObservableValue goes to Preconditions.fail with the
                        // requirement message.
                        Preconditions.fail("Failed requirement.");
                        result = null;
                    }
                    return result;
                }
                case 22: {
                    ColumnCondition condition = (ColumnCondition) p1;
                    // Kind 22 builds an equality comparison from the condition's column and value
                    // through Sql.comparison.
                    return Sql.comparison(condition.column, "=", condition.value);
                }
                case 23: {
                    Database database = (Database) p1;
                    // Kind 23: every report, newest createdAt first.
                    RoomCursor _cursor = database.query("SELECT * FROM reports ORDER BY createdAt DESC");
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                        int _cursorIndexOfProjectId = CursorUtil.getColumnIndex(_cursor, "projectId");
                        int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
                        int _cursorIndexOfFileName = CursorUtil.getColumnIndex(_cursor, "fileName");
                        int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(_cursor, "filePath");
                        int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(_cursor, "pageCount");
                        int _cursorIndexOfSha256 = CursorUtil.getColumnIndex(_cursor, "sha256");
                        int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
                        final List<ReportEntity> _result = new ArrayList<ReportEntity>();
                        while (_cursor.moveToNext()) {
                            final ReportEntity _item;
                            final String _tmpId;
                            if (_cursor.isNull(_cursorIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _cursor.getString(_cursorIndexOfId);
                            }
                            final String _tmpProjectId;
                            if (_cursor.isNull(_cursorIndexOfProjectId)) {
                                _tmpProjectId = null;
                            } else {
                                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                            }
                            final String _tmpTitle;
                            if (_cursor.isNull(_cursorIndexOfTitle)) {
                                _tmpTitle = null;
                            } else {
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            }
                            final String _tmpFileName;
                            if (_cursor.isNull(_cursorIndexOfFileName)) {
                                _tmpFileName = null;
                            } else {
                                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                            }
                            final String _tmpFilePath;
                            if (_cursor.isNull(_cursorIndexOfFilePath)) {
                                _tmpFilePath = null;
                            } else {
                                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                            }
                            final int _tmpPageCount;
                            // pageCount is read as a long with no null check and narrowed to int.
                            _tmpPageCount = (int) (_cursor.getLong(_cursorIndexOfPageCount));
                            final String _tmpSha256;
                            if (_cursor.isNull(_cursorIndexOfSha256)) {
                                _tmpSha256 = null;
                            } else {
                                _tmpSha256 = _cursor.getString(_cursorIndexOfSha256);
                            }
                            final long _tmpCreatedAt;
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                            _item = new ReportEntity(_tmpId,_tmpProjectId,_tmpTitle,_tmpFileName,_tmpFilePath,_tmpPageCount,_tmpSha256,_tmpCreatedAt);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                }
                case 24: {
                    String key = (String) p1;
                    // Kind 24 builds an element in the w: namespace named after the key; key top
                    // gives <w:top w:val="single" w:sz="4" w:color="CBD5E1"/>. The key is inserted
                    // as it is, so it has to be a valid XML name.
                    return "<w:" + key + " w:val=\"single\" w:sz=\"4\" w:color=\"CBD5E1\"/>";
                }
                case 25: {
                    List<String> items = (List<String>) p1;
                    // Kind 25 joins cells with commas and escapes each one through a fresh kind-26
                    // instance; the items a and b"c give "a","b""c".
                    return Collections.joinToString(
                        items, ",", null, null, new DaoDispatchFunction(26), 30
                    );
                }
                case 26: {
                    // CSV cell: prefix formula-leading characters with ' and double embedded quotes.
                    String raw = (String) p1;
                    // Only the first character is tested, and an empty cell skips the test, so
                    // charAt(0) is never reached on it; =1+2 becomes '=1+2.
                    if (
                        !raw.isEmpty() && Chars.contains("=+-@\t\r", raw.charAt(0))
                    ) {
                        raw = "'" + raw;
                    }
                    // Quotes are doubled after the prefix is added, so a"b becomes a""b.
                    String escaped = Strings.replace(raw, "\"", "\"\"");
                    // Every cell is wrapped in quotes, even one with no special characters: an
                    // empty cell becomes two quote marks, and =1 becomes "'=1".
                    return Quotes.wrap("\"", escaped, "\"");
                }
                case 27: {
                    Counter counter = (Counter) p1;
                    // Kind 27 turns the zero-based index into a one-based label, so index 0 gives
                    // "1".
                    return String.valueOf(counter.index + 1);
                }
                case 28: return ((MediaAssetEntity) p1).getId();
                default: {
                    Wrapper wrapper = (Wrapper) p1;
                    // Every kind not matched above, including any out-of-range kind, formats the
                    // wrapper's value.
                    return Formatter.format(wrapper.value);
                }
            }
        } catch (Throwable err) {
            // Checked and unchecked throwables alike leave through rethrow without being wrapped.
            throw rethrow(err);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
