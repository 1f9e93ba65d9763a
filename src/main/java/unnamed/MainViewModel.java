/*
 * Backs the app's screens with state flows and actions for projects, sites, media, reports,
 * dispatcher sync and company settings. The constructor seeds mutable flows from SharedPreferences
 * and turns the data store's and services' flows into eagerly started state flows in the
 * view-model scope. It then chains them: the active project is combined from the project list and
 * the selected id, and per-project flows switch with it through flatMapLatest. Setters update a
 * mutable flow and write the matching preference, so the next construction reads the same value
 * back. Longer work is launched as coroutines in the view-model scope and usually reports through
 * an onResult callback.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;

import com.ccisoftwaretoolkit.vdrscopepro.VdrScopeApplication;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AppDatabase_Impl;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteStopEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.ProjectEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.SiteEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import androidx.lifecycle.ViewModelKt;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlin.jvm.functions.Function1;

public final class MainViewModel extends nh {
    public Job activeJob;
    public final AppContainer container;
    public final FieldDataStore prefs;
    public final MutableStateFlow _startupFlow;
    public final StateFlow startupFlow;
    public final AppServices appRepository;
    public final StateFlow authFlow;
    public final MutableStateFlow _onboardingNeededFlow;
    public final StateFlow allProjectsFlow;
    public final StateFlow allSitesFlow;
    public final StateFlow allMediaFlow;
    public final StateFlow dataRevisionFlow;
    public final StateFlow structureRevisionFlow;
    public final StateFlow mediaRevisionFlow;
    public final StateFlow allReportsFlow;
    public final StateFlow allObservationsFlow;
    public final StateFlow dispatcherOutboxFlow;
    public final StateFlow navigationSessionsFlow;
    public final StateFlow vehicleProfilesFlow;
    public final StateFlow routePoliciesFlow;
    public final StateFlow tripNotesFlow;
    public final StateFlow teamStatusesFlow;
    /**
     * Holds ids, not entities. The active project and site are derived from these ids against the
     * current lists, and both are restored from the stored active ids at construction.
     */
    public final MutableStateFlow _selectedProjectId;
    public final MutableStateFlow _selectedSiteId;
    public final MutableStateFlow _pendingExports;
    /**
     * Holds the asset id set by openMediaAsset and feeds selectedAssetFlow.
     */
    public final MutableStateFlow _viewingAsset;
    public final MutableStateFlow _inspectorName;
    public final StateFlow inspectorName;
    public final MutableStateFlow _orgName;
    public final StateFlow orgName;
    public final MutableStateFlow _companyProfile;
    public final StateFlow companyProfile;
    public final MutableStateFlow _highResMode;
    public final StateFlow highResMode;
    public final MutableStateFlow _routingProvider;
    public final StateFlow routingProvider;
    public final StateFlow selfHostedRoutingUrl;
    public final MutableStateFlow _tripRetentionDays;
    public final StateFlow tripRetentionDays;
    public final MutableStateFlow _dispatcherBaseUrl;
    public final StateFlow dispatcherBaseUrl;
    public final MutableStateFlow _dispatcherToken;
    public final MutableStateFlow _dispatcherConfigured;
    public final StateFlow dispatcherConfigured;
    public final MutableStateFlow _serverManagedIdentity;
    public final StateFlow serverManagedIdentity;
    public final MutableStateFlow _dispatcherLiveSync;
    public final StateFlow dispatcherLiveSync;
    public final MutableStateFlow _dispatcherBackgroundSync;
    public final StateFlow dispatcherBackgroundSync;
    public final MutableStateFlow _dispatcherWifiOnly;
    public final StateFlow dispatcherWifiOnly;
    public final StateFlow pills;
    public final StateFlow retentionPills;
    public final StateFlow onboardingCompletionFlow;
    public final StateFlow blueprintCountFlow;
    public final StateFlow routingHandler;
    public final StateFlow weatherFlow;
    public final StateFlow articlesFlow;
    public final MutableStateFlow _weatherSummary;
    public final StateFlow weatherSummary;
    public final MutableStateFlow _userRole;
    public final StateFlow userRole;
    public final StateFlow activeProjectFlow;
    public final StateFlow projectSitesFlow;
    public final StateFlow projectReportsFlow;
    public final StateFlow projectMediaFlow;
    public final StateFlow projectTripsFlow;
    public final StateFlow projectObservationsFlow;
    public final StateFlow projectAssignmentsFlow;
    public final StateFlow projectChatFlow;
    public final StateFlow selectedAssetFlow;
    public final StateFlow selectedAssetLineageFlow;
    public final StateFlow activeSiteFlow;
    public final StateFlow activeSiteAssetsFlow;
    public final StateFlow filteredReportsFlow;
    public final StateFlow dispatcherContextFlow;
    public final StateFlow chatMessageCountFlow;
    public final StateFlow role;
    public final StateFlow outboxFlow;
    public final StateFlow evidenceFlow;
    public final StateFlow projectsFlow;
    public final StateFlow findingsFlow;
    public final StateFlow wifiRequired;
    public final NetworkWatch network;
    public final StateFlow online;
    public final StateFlow mobileDataBlocked;
    public final StateFlow wifiPermissionRequired;
    public final StateFlow currentWifiName;
    public final StateFlow wifiError;
    public final StateFlow syncingFlow;
    public final StateFlow blockedFlow;
    public final StateFlow connectionFlow;
    public final StateFlow syncing;
    public final StateFlow auxModeActive;
    public final StateFlow pendingChangesCount;
    public final StateFlow errorLogsCount;
    public final DialogEvents dialogEvents;
    public final StateFlow activeDialog;
    public final StateFlow dialogVisible;

    public MainViewModel(Application application) {
        super(application);
        Integer zero = 0;
        // The cast ties this view model to the app's own Application subclass, which owns the
        // container that every flow below comes from; any other Application type fails here with
        // ClassCastException.
        this.container = ((VdrScopeApplication) application).getContainer();
        FieldDataStore store = this.container.getFieldDataStore();
        Lazy serviceBundleLazy = this.container.serviceBundle;
        this.prefs = store;
        this._startupFlow = StateFlowKt.MutableStateFlow(StartupDefaults.INITIAL);
        this.startupFlow = FlowKt.asStateFlow(this._startupFlow);
        this.appRepository = this.container.getAppServices();
        this.authFlow = this.container.getAppServices().authState;
        PreferenceStore preferenceStore = this.container.getAppServices().preferenceStore;
        String falseText = "false";
        // Onboarding is needed when the stored flag is anything but the exact text true and
        // authentication is not still loading. For example, a missing flag reads as false, so once
        // auth has resolved the flow starts true.
        this._onboardingNeededFlow = StateFlowKt.MutableStateFlow(!preferenceStore.getPreferenceValue("pref_has_seen_onboarding_billing", "false").equals("true")
                && !(this.container.getAppServices().authState.getValue() instanceof LoadingState));
        // Every preference read in the constructor goes straight to the store's SharedPreferences,
        // while refreshFromPreferences later goes through getPrefString.
        SharedPreferences sharedPreferences = this.prefs.prefs;
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        // Eagerly means each stateIn below starts collecting at construction and keeps a current
        // value for as long as the view-model scope lives, even with no subscribers.
        SharingStarted started = SharingStarted.Companion.getEagerly();
        EmptyList emptyList = EmptyList.INSTANCE;
        this.allProjectsFlow = FlowKt.stateIn(this.prefs.projectsFlow, scope, started, emptyList);
        this.allSitesFlow = FlowKt.stateIn(this.prefs.sitesFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.allMediaFlow = FlowKt.stateIn(this.prefs.mediaAssetsFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.dataRevisionFlow = FlowKt.stateIn(this.prefs.dataRevisionFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.structureRevisionFlow = FlowKt.stateIn(this.prefs.structureRevisionFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.mediaRevisionFlow = FlowKt.stateIn(this.prefs.mediaRevisionFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        // Reports come from the navigation holder's repository rather than the field data store;
        // reading its value here also creates that holder at construction.
        this.allReportsFlow = FlowKt.stateIn(((NavigationHolder) this.container.navigationHolder.getValue()).repository.reportsFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.allObservationsFlow = FlowKt.stateIn(this.prefs.observationFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.dispatcherOutboxFlow = FlowKt.stateIn(this.prefs.dispatcherOutboxFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        // Navigation sessions and trip notes start at null instead of the empty list, so readers
        // of these two must handle null until the first emission.
        this.navigationSessionsFlow = FlowKt.stateIn(this.prefs.navigationSessionFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), null);
        this.vehicleProfilesFlow = FlowKt.stateIn(this.prefs.vehicleProfileFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.routePoliciesFlow = FlowKt.stateIn(this.prefs.routePolicyFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.tripNotesFlow = FlowKt.stateIn(this.prefs.tripNoteFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), null);
        this.teamStatusesFlow = FlowKt.stateIn(this.prefs.teamStatusFlow, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        // Restores the selection saved by selectProject and selectSite, so the last project and
        // site are active again after a restart.
        this._selectedProjectId = StateFlowKt.MutableStateFlow(sharedPreferences.getString("active_project_id", null));
        this._selectedSiteId = StateFlowKt.MutableStateFlow(sharedPreferences.getString("active_site_id", null));
        this._pendingExports = StateFlowKt.MutableStateFlow(zero);
        this._viewingAsset = StateFlowKt.MutableStateFlow(null);
        String emptyText = "";
        String inspector = sharedPreferences.getString("pref_inspector", "");
        this._inspectorName = StateFlowKt.MutableStateFlow(inspector == null ? "" : inspector);
        this.inspectorName = FlowKt.asStateFlow(this._inspectorName);
        String orgFallback = "Example Org";
        String org = sharedPreferences.getString("pref_org", "Example Org");
        this._orgName = StateFlowKt.MutableStateFlow(org == null ? "Example Org" : org);
        this.orgName = FlowKt.asStateFlow(this._orgName);
        // The stored org name, not the built-in default, becomes the fallback for the company
        // name. With pref_org set to Acme and no pref_company_name, the profile name is Acme.
        String storedOrg = sharedPreferences.getString("pref_org", "Example Org");
        if (storedOrg != null) {
            orgFallback = storedOrg;
        }
        String companyName = sharedPreferences.getString("pref_company_name", orgFallback);
        String name = companyName == null ? orgFallback : companyName;
        String companySubtitle = sharedPreferences.getString("pref_company_subtitle", "Certified Technical Field Inspection & Forensic Report");
        String subtitle = companySubtitle == null ? "Certified Technical Field Inspection & Forensic Report" : companySubtitle;
        String companyPhone = sharedPreferences.getString("pref_company_phone", "");
        String phone = companyPhone == null ? "" : companyPhone;
        String companyEmail = sharedPreferences.getString("pref_company_email", "");
        String email = companyEmail == null ? "" : companyEmail;
        String companyLicense = sharedPreferences.getString("pref_company_license", "");
        String license = companyLicense == null ? "" : companyLicense;
        String companyColor = sharedPreferences.getString("pref_company_color", "#0F766E");
        String color = companyColor == null ? "#0F766E" : companyColor;
        String companyLogoPath = sharedPreferences.getString("pref_company_logo_path", "");
        String logoPath = companyLogoPath == null ? "" : companyLogoPath;
        // Built once from seven preferences; updateCompanyProfile replaces it and writes the same
        // seven keys back.
        this._companyProfile = StateFlowKt.MutableStateFlow(new CompanyProfile(name, subtitle, phone, email, license, color, logoPath));
        this.companyProfile = FlowKt.asStateFlow(this._companyProfile);
        // High resolution defaults to on and the routing provider to LOCAL when nothing is stored.
        this._highResMode = StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("pref_high_res", true));
        this.highResMode = FlowKt.asStateFlow(this._highResMode);
        String routeOptimizer = sharedPreferences.getString("pref_route_optimizer", "LOCAL");
        this._routingProvider = StateFlowKt.MutableStateFlow(routeOptimizer != null ? routeOptimizer : "LOCAL");
        this.routingProvider = FlowKt.asStateFlow(this._routingProvider);
        String selfHostedUrl = sharedPreferences.getString("pref_self_hosted_routing_url", "");
        // No reference to this mutable flow is kept, so selfHostedRoutingUrl holds the value read
        // at construction for the life of this view model.
        MutableStateFlow selfHostedUrlState = StateFlowKt.MutableStateFlow(selfHostedUrl != null ? selfHostedUrl : emptyText);
        this.selfHostedRoutingUrl = FlowKt.asStateFlow(selfHostedUrlState);
        // Retention stays a string; nothing is parsed here, so a non-numeric stored value passes
        // through unchanged.
        String retentionDays = sharedPreferences.getString("pref_trip_retention_days", "90");
        this._tripRetentionDays = StateFlowKt.MutableStateFlow(retentionDays != null ? retentionDays : "90");
        this.tripRetentionDays = FlowKt.asStateFlow(this._tripRetentionDays);
        String defaultBaseUrl = "https://dispatch.example";
        String baseUrl = sharedPreferences.getString("pref_dispatcher_base_url", "https://dispatch.example");
        if (baseUrl == null) {
            baseUrl = "https://dispatch.example";
        }
        // A blank stored URL is replaced by the default address.
        this._dispatcherBaseUrl = StateFlowKt.MutableStateFlow(!StringsKt.isBlank(baseUrl) ? baseUrl : defaultBaseUrl);
        this.dispatcherBaseUrl = FlowKt.asStateFlow(this._dispatcherBaseUrl);
        // Token and configured state both come from getDispatcherToken. Configured is true only
        // for a non-blank token, so a token made of spaces counts as not configured.
        this._dispatcherToken = StateFlowKt.MutableStateFlow(this.prefs.getDispatcherToken());
        this._dispatcherConfigured = StateFlowKt.MutableStateFlow(!StringsKt.isBlank(this.prefs.getDispatcherToken()));
        this.dispatcherConfigured = FlowKt.asStateFlow(this._dispatcherConfigured);
        String managedIdentity = sharedPreferences.getString("pref_server_managed_identity", "false");
        // Only the exact lower-case text true turns this on; TRUE or yes leave it false.
        // setUserRole checks this flag before changing the role.
        this._serverManagedIdentity = StateFlowKt.MutableStateFlow((managedIdentity != null ? managedIdentity : falseText).equals("true"));
        this.serverManagedIdentity = FlowKt.asStateFlow(this._serverManagedIdentity);
        // Live and background sync default to on, and Wi-Fi-only defaults to off.
        this._dispatcherLiveSync = StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("pref_dispatcher_live_sync", true));
        this.dispatcherLiveSync = FlowKt.asStateFlow(this._dispatcherLiveSync);
        this._dispatcherBackgroundSync = StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("pref_dispatcher_background_sync", true));
        this.dispatcherBackgroundSync = FlowKt.asStateFlow(this._dispatcherBackgroundSync);
        this._dispatcherWifiOnly = StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("pref_dispatcher_wifi_only", false));
        this.dispatcherWifiOnly = FlowKt.asStateFlow(this._dispatcherWifiOnly);
        this.pills = this.container.getPillService().pills;
        this.retentionPills = this.container.getPillService().retentionPills;
        // Calling getValue on these lazy holders creates the bundles now, at construction, if they
        // do not exist yet. Their flows are shared as they are, without a stateIn wrapper.
        this.onboardingCompletionFlow = ((FeatureBundle) this.container.featureBundle.getValue()).lifecycleFlow;
        this.blueprintCountFlow = ((ServiceBundle) serviceBundleLazy.getValue()).routingFlow;
        this.routingHandler = ((ServiceBundle) serviceBundleLazy.getValue()).routeProfileFlow;
        this.weatherFlow = this.container.getWeatherService().weatherFlow;
        this.articlesFlow = ((ArticleCache) this.container.articleCache.getValue()).flow;
        this._weatherSummary = StateFlowKt.MutableStateFlow("Weather unavailable");
        this.weatherSummary = FlowKt.asStateFlow(this._weatherSummary);
        UserRole role;
        // A stored name that matches no constant, including a difference in case, makes valueOf
        // throw IllegalArgumentException, and the role falls back to UNSET.
        try {
            String storedRole = sharedPreferences.getString("pref_user_role", "UNSET");
            role = UserRole.valueOf(storedRole != null ? storedRole : "UNSET");
        } catch (Exception e) {
            role = UserRole.UNSET;
        }
        this._userRole = StateFlowKt.MutableStateFlow(role);
        this.userRole = FlowKt.asStateFlow(this._userRole);
        // combine reruns the selector whenever the project list or the selected id emits, so
        // activeProjectFlow is recomputed on either change without any call here.
        FindByIdCombiner projectSelector = new FindByIdCombiner(3, null, 0);
        this.activeProjectFlow = FlowKt.stateIn(FlowKt.combine(this.allProjectsFlow, this._selectedProjectId, projectSelector), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), null);
        // flatMapLatest cancels the collection for the previous project as soon as
        // activeProjectFlow emits, so only the newest project's inner flow feeds each state flow.
        // The mapper index chooses which project data is followed.
        this.projectSitesFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.activeProjectFlow, new ProjectFlowMapper(0, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.projectReportsFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.activeProjectFlow, new ProjectFlowMapper(1, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.projectMediaFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.activeProjectFlow, new ProjectFlowMapper(2, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.projectTripsFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.activeProjectFlow, new ProjectFlowMapper(3, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.projectObservationsFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.activeProjectFlow, new ProjectFlowMapper(4, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.projectAssignmentsFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.activeProjectFlow, new ProjectFlowMapper(5, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        this.projectChatFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.activeProjectFlow, new ProjectFlowMapper(6, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        // The selected asset is matched against projectMediaFlow, so it is recomputed when that
        // media list or the viewed id changes, and a project switch reruns it as well.
        FindByIdCombiner assetSelector = new FindByIdCombiner(3, null, 2);
        this.selectedAssetFlow = FlowKt.stateIn(FlowKt.combine(this.projectMediaFlow, this._viewingAsset, assetSelector), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), null);
        // The lineage follows the selected asset through flatMapLatest and restarts on every
        // change of that asset.
        this.selectedAssetLineageFlow = FlowKt.stateIn(FlowKt.flatMapLatest(this.selectedAssetFlow, new ProjectFlowMapper(7, this, null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        // Sites come from projectSitesFlow, so the active site is recomputed when the project's
        // site list or the selected site id changes.
        FindByIdCombiner siteSelector = new FindByIdCombiner(3, null, 1);
        this.activeSiteFlow = FlowKt.stateIn(FlowKt.combine(this.projectSitesFlow, this._selectedSiteId, siteSelector), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), null);
        // Built from all media and the active project; the selected site is not an input here.
        // filteredReportsFlow below is built the same way from all reports.
        ProjectFilterCombiner mediaFilter = new ProjectFilterCombiner(3, null, 0);
        this.activeSiteAssetsFlow = FlowKt.stateIn(FlowKt.combine(this.allMediaFlow, this.activeProjectFlow, mediaFilter), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        ProjectFilterCombiner reportFilter = new ProjectFilterCombiner(3, null, 1);
        this.filteredReportsFlow = FlowKt.stateIn(FlowKt.combine(this.allReportsFlow, this.activeProjectFlow, reportFilter), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), emptyList);
        ProjectContextCombiner projectContextCombiner = new ProjectContextCombiner(null);
        // The context is assembled in layers: five flows form the project context and three form
        // the assignment summary. Those two results are then combined with navigation sessions and
        // trip notes, so a change in any of the ten inputs recomputes dispatcherContextFlow.
        Flow projectContext = FlowKt.combine(this.activeProjectFlow, this.activeSiteFlow, this.projectAssignmentsFlow, this.projectTripsFlow, this.dispatcherOutboxFlow, projectContextCombiner);
        AssignmentSummaryCombiner assignmentSummaryCombiner = new AssignmentSummaryCombiner(4, null);
        Flow assignmentSummary = FlowKt.combine(this.activeSiteAssetsFlow, this.projectReportsFlow, this.filteredReportsFlow, assignmentSummaryCombiner);
        DispatcherContextCombiner dispatcherContextCombiner = new DispatcherContextCombiner(this, null);
        Flow dispatcherContext = FlowKt.combine(projectContext, assignmentSummary, this.navigationSessionsFlow, this.tripNotesFlow, dispatcherContextCombiner);
        CoroutineScope dispatcherScope = ViewModelKt.getViewModelScope(this);
        SharingStarted dispatcherStarted = SharingStarted.Companion.getEagerly();
        AssignmentAction action = AssignmentAction.SELECT_ASSIGNMENT;
        // The initial state holds zero counts and the no-assignment texts, so screens show this
        // placeholder until the combined chain first emits.
        this.dispatcherContextFlow = FlowKt.stateIn(dispatcherContext, dispatcherScope, dispatcherStarted,
                new AssignmentState(null, "No current assignment", null, null, action, "Open assignments", "operations", false, false,
                false, 0, 0, 0, 0, 0));
        // Built from the chat DAO's database and the chat_messages table name; it holds zero until
        // the first count arrives.
        this.chatMessageCountFlow = FlowKt.stateIn(c3a.a((AppDatabase_Impl) ((ChatMessageDaoImpl) this.prefs.chatDao).database, new String[]{"chat_messages"}, new ViewModelMapper(12)), ViewModelKt.getViewModelScope(this),
                SharingStarted.Companion.getEagerly(), zero);
        // The screens read these names; each points at the one object the setters write.
        this.role = this.userRole;
        this.outboxFlow = this.dispatcherOutboxFlow;
        this.evidenceFlow = this.allMediaFlow;
        this.projectsFlow = this.allProjectsFlow;
        this.findingsFlow = this.allObservationsFlow;
        this.wifiRequired = this.dispatcherWifiOnly;
        this.network = new NetworkWatch(application, ViewModelKt.getViewModelScope(this));
        this.online = this.network.online;
        // Derived from the metered-network flag and the Wi-Fi-only setting; syncNow passes its
        // current value to the outbox sync.
        this.mobileDataBlocked = SyncStates.both(this.network.metered, this.dispatcherWifiOnly, ViewModelKt.getViewModelScope(this));
        this.wifiPermissionRequired = this.network.wifiPermissionRequired;
        this.currentWifiName = this.network.wifiName;
        this.wifiError = this.network.wifiError;
        // "Sync available": an organization is connected and the phone is online.
        this.syncingFlow = SyncStates.both(this.dispatcherConfigured, this.online, ViewModelKt.getViewModelScope(this));
        // The same object as dispatcherConfigured, so it is true whenever a non-blank token is
        // held.
        this.blockedFlow = this.dispatcherConfigured;
        this.connectionFlow = this.container.getOutboxSync().status;
        this.syncing = this.container.getOutboxSync().syncing;
        // No reference to the mutable flow is kept, so auxModeActive stays false for the life of
        // this view model.
        this.auxModeActive = FlowKt.asStateFlow(StateFlowKt.MutableStateFlow(false));
        // Both counts are derived from the outbox list using the status names passed here:
        // PENDING, RETRYING and SENDING count as pending, while BLOCKED and DEAD_LETTER count as
        // errors.
        this.pendingChangesCount = SyncStates.count(this.dispatcherOutboxFlow, ViewModelKt.getViewModelScope(this), "PENDING", "RETRYING", "SENDING");
        this.errorLogsCount = SyncStates.count(this.dispatcherOutboxFlow, ViewModelKt.getViewModelScope(this), "BLOCKED", "DEAD_LETTER");
        this.dialogEvents = new DialogEvents();
        this.activeDialog = this.dialogEvents.active;
        this.dialogVisible = this.dialogEvents.visible;
    }

    /**
     * Reloads the token, configured state, managed identity, inspector, org and role from the
     * store into their flows. The company profile, base URL and sync toggles keep their current
     * values. logoutDispatcher runs this after sign-out so the cleared token shows up.
     */
    public static final void refreshFromPreferences(MainViewModel viewModel) {
        MutableStateFlow tokenState = viewModel._dispatcherToken;
        FieldDataStore store = viewModel.prefs;
        String token = store.getDispatcherToken();
        tokenState.setValue(token);
        MutableStateFlow configuredState = viewModel._dispatcherConfigured;
        // Computed from the token that was just stored, so the two flows agree after this call.
        Boolean configured = !StringsKt.isBlank((CharSequence) tokenState.getValue());
        configuredState.setValue(configured);
        MutableStateFlow managedIdentityState = viewModel._serverManagedIdentity;
        Boolean managedIdentity = store.getPrefString("pref_server_managed_identity", "false").equals("true");
        managedIdentityState.setValue(managedIdentity);
        MutableStateFlow inspectorState = viewModel._inspectorName;
        String inspector = store.getPrefString("pref_inspector", "");
        inspectorState.setValue(inspector);
        MutableStateFlow orgState = viewModel._orgName;
        String org = store.getPrefString("pref_org", "Example Org");
        orgState.setValue(org);
        MutableStateFlow roleState = viewModel._userRole;
        Object role;
        // A failed parse is wrapped in th5 and then replaced by UNSET, so a bad stored role
        // reaches the flow only as UNSET.
        try {
            role = UserRole.valueOf(store.getPrefString("pref_user_role", "UNSET"));
        } catch (Throwable e) {
            role = new th5(e);
        }
        UserRole fallback = UserRole.UNSET;
        roleState.setValue(role instanceof th5 ? fallback : role);
    }

    public static void openSiteInMaps(MainViewModel viewModel, SiteEntity site) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MapsLaunchTask(viewModel, site, "Google Maps or compatible app", null, 6));
    }

    /**
     * Route stops and media pass a ViewModelMapper(4) callback instead of a caller-supplied
     * onResult.
     */
    public static void openRouteStopInMaps(MainViewModel viewModel, DailyRouteStopEntity stop, String title, String detail) {
        Mapper callback = new ViewModelMapper(4);
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EntityActionTask(callback, viewModel, stop, title, detail, null, 6));
    }

    public static void openMediaInExternalApp(MainViewModel viewModel, MediaAssetEntity asset) {
        Mapper callback = new ViewModelMapper(4);
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExternalMediaTask(callback, viewModel, asset, null, 1));
    }

    /**
     * The flow is set first so screens update at once. apply then writes the seven keys to disk
     * asynchronously, and these are the same keys the constructor reads back.
     */
    public final void updateCompanyProfile(CompanyProfile profile) {
        MutableStateFlow profileState = this._companyProfile;
        profileState.setValue(profile);
        FieldDataStore store = this.prefs;
        store.prefs.edit().putString("pref_company_name", profile.name).putString("pref_company_subtitle", profile.subtitle)
                .putString("pref_company_phone", profile.phone).putString("pref_company_email", profile.email)
                .putString("pref_company_license", profile.license).putString("pref_company_color", profile.color)
                .putString("pref_company_logo_path", profile.logoPath).apply();
    }

    public final void updateSite(SiteEntity site, String name, String address, Double latitude, Double longitude, Function1 onResult) {
        // The site and its new values go to UpdateSiteTask, which reports the outcome through
        // onResult.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateSiteTask(onResult, this, site, name, address, latitude, longitude, null));
    }

    public final void setUserRole(UserRole role) {
        // A server-managed identity keeps the role it was given.
        if ((Boolean) this._serverManagedIdentity.getValue()) {
            return;
        }
        MutableStateFlow roleState = this._userRole;
        roleState.setValue(role);
        String roleName = role.name();
        // Stores the enum name, which the constructor and refreshFromPreferences parse back with
        // valueOf.
        this.prefs.putPrefString("pref_user_role", roleName);
    }

    public final void createSite(String name, String address, Double latitude, Double longitude, Function1 onResult) {
        // Reads the active project at call time. When none is selected, onResult is called
        // synchronously with a th5 failure inside wh5, and no coroutine starts.
        ProjectEntity activeProject = (ProjectEntity) this.activeProjectFlow.getValue();
        if (activeProject == null) {
            IllegalStateException error = new IllegalStateException("Select a project first.");
            th5 failure = new th5(error);
            onResult.invoke(new wh5(failure));
            return;
        }
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CreateSiteTask(onResult, this, activeProject, name, address, latitude, longitude, null));
    }

    public final void createCsvSite(String siteId, String name, String address, String latitudeText, String longitudeText, String projectId, Function1 onResult) {
        String resolvedProjectId;
        // An explicit projectId wins. Only when it is null does the active project supply the id;
        // with neither, the call fails the same way as createSite.
        if (projectId == null) {
            ProjectEntity activeProject = (ProjectEntity) this.activeProjectFlow.getValue();
            if (activeProject != null) {
                resolvedProjectId = activeProject.getId();
            } else {
                resolvedProjectId = null;
            }
            if (resolvedProjectId == null) {
                IllegalStateException error = new IllegalStateException("Select a project first.");
                th5 failure = new th5(error);
                onResult.invoke(new wh5(failure));
                return;
            }
        } else {
            resolvedProjectId = projectId;
        }
        // Latitude and longitude are passed on as text; nothing is parsed here.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CsvSiteTask(onResult, this, resolvedProjectId, siteId, name, address, latitudeText, longitudeText, null));
    }

    public final void startExport(String caseName, String inspector, String organization, String notes, String format) {
        // ExportTask takes notes and format before inspector and organization, unlike this
        // method's parameter order, so keep that order when changing either. No result callback is
        // passed.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportTask(this, caseName, notes, format, inspector, organization, null));
    }

    public final void startExportWithLocation(String caseName, String inspector, String organization, String notes, String format, Double currentLatitude, Double currentLongitude, Function1 onResult) {
        // Latitude and longitude are boxed and may be null; onResult receives the outcome.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LocatedExportTask(onResult, caseName, this, inspector, organization, notes, format, currentLatitude, currentLongitude, null));
    }

    public final StateFlow getActiveProjectFlow() {
        return this.activeProjectFlow;
    }

    public final StateFlow getOrgName() {
        return this.orgName;
    }

    public final StateFlow getDispatcherOutboxFlow() {
        return this.dispatcherOutboxFlow;
    }

    public final StateFlow getWeatherFlow() {
        return this.weatherFlow;
    }

    public final boolean isImageEditingAllowed() {
        FieldDataStore store = this.prefs;
        // Policy flags are read from the preferences on every call and default to allowed when
        // never stored.
        return store.prefs.getBoolean("policy_allow_image_editing", true);
    }

    public final boolean isRedactionAllowed() {
        FieldDataStore store = this.prefs;
        return store.prefs.getBoolean("policy_allow_redaction", true);
    }

    public final void setBackgroundSyncEnabled(boolean enabled) {
        // The toggle is handled by BackgroundSyncTask; the _dispatcherBackgroundSync flow is not
        // set here.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundSyncTask(this, enabled, null, 0));
    }

    public final void requestOnboarding() {
        Boolean needed = Boolean.TRUE;
        MutableStateFlow onboardingState = this._onboardingNeededFlow;
        // Only the flag is set; the stored onboarding preference is left as it is, so a new view
        // model computes the flag from that preference again.
        onboardingState.setValue(needed);
    }

    public final void captureEvidence(File inputFile, String deviceId, String exifOutput, Location location, String mediaKind, String notes, String tags, Function1 onResult) {
        // Capture requires an active project but not an active site. Without a site no distance is
        // measured, and the capture is not flagged as outside the radius.
        ProjectEntity project = (ProjectEntity) this.activeProjectFlow.getValue();
        if (project == null) {
            IllegalStateException error = new IllegalStateException("Create or select a project before capturing evidence.");
            th5 failure = new th5(error);
            onResult.invoke(new wh5(failure));
            return;
        }
        SiteEntity site = (SiteEntity) this.activeSiteFlow.getValue();
        boolean outsideRadius = false;
        Float distance;
        if (location != null && (site != null ? site.getLatitude() : null) != null && site.getLongitude() != null) {
            double siteLatitude = site.getLatitude();
            double siteLongitude = site.getLongitude();
            float[] results = new float[1];
            // Measured only when a location was passed and the active site has both coordinates;
            // distanceBetween writes the distance in meters into results[0].
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), siteLatitude, siteLongitude, results);
            distance = results[0];
        } else {
            distance = null;
        }
        // The radius comes from "policy_arrival_radius_meters" (default "100") and is passed to
        // coerceIn with bounds 25 and 1000. When toFloatOrNull gives null, 100 is used.
        Float configuredRadius = StringsKt.toFloatOrNull(this.prefs.getPrefString("policy_arrival_radius_meters", "100"));
        float radius;
        if (configuredRadius != null) {
            radius = RangesKt.coerceIn(configuredRadius.floatValue(), 25.0F, 1000.0F);
        } else {
            radius = 100.0F;
        }
        // A capture exactly at the radius counts as inside. With a radius of 100, a distance of
        // 100.0 is not flagged but 100.4 is.
        if (distance != null && distance > radius) {
            outsideRadius = true;
        }
        StringBuilder noticeBuilder = new StringBuilder();
        noticeBuilder.append(StringsKt.trim(notes).toString());
        if (outsideRadius) {
            // A newline is added only when trimmed notes remain, so a notice with no notes starts
            // the text.
            if (noticeBuilder.length() > 0) {
                noticeBuilder.append("\n");
            }
            // Both numbers are truncated to whole meters. A distance of 150.9 with a stored radius
            // of 10 gives captured 150 m and configured radius 25 m, because 10 is raised to the
            // lower bound.
            noticeBuilder.append(StringConcat.concat("Location notice: captured ", (int) distance.floatValue(),
                    " m from the active site (configured radius ", (int) radius, " m)."));
        }
        String reviewNotes = noticeBuilder.toString();
        // The empty entry stands for "no flag" when inside the radius. Blank candidates
        // are dropped before the rest are joined with commas.
        Iterable candidates = CollectionsKt.listOf(new String[]{StringsKt.trim(tags).toString(),
                outsideRadius ? "LOCATION_OUTSIDE_SITE_RADIUS" : ""});
        ArrayList flagList = new ArrayList<>();
        for (Object candidate : candidates) {
            if (!StringsKt.isBlank((String) candidate)) {
                flagList.add(candidate);
            }
        }
        // A limit of -1 means no truncation. With tags " crack " outside the radius the flags are
        // crack,LOCATION_OUTSIDE_SITE_RADIUS; with blank tags inside the radius they are the empty
        // string.
        String flags = CollectionsKt.joinToString(flagList, ",", "", "", -1, "...", null);
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CaptureEvidenceTask(onResult, this, project, site, inputFile, deviceId, exifOutput, location, mediaKind, reviewNotes, flags, null));
    }

    public final void selectProject(ProjectEntity project) {
        // Changing project also clears the site selection, both the flow and the stored id, so no
        // site stays selected across projects.
        this._selectedProjectId.setValue(project.getId());
        String projectId = project.getId();
        FieldDataStore store = this.prefs;
        // apply writes asynchronously, while the flow above already holds the new id, so screens
        // do not wait for the disk.
        store.prefs.edit().putString("active_project_id", projectId).apply();
        this._selectedSiteId.setValue(null);
        store.setActiveSiteId(null);
    }

    public final void selectSite(SiteEntity site) {
        this._selectedSiteId.setValue(site.getId());
        String siteId = site.getId();
        FieldDataStore store = this.prefs;
        store.setActiveSiteId(siteId);
        // The offline-map ready flag is reset whenever the chosen site is not the one stored as
        // ready; selecting that same site again keeps it.
        if (!store.getPrefString("pref_offline_map_ready_site_id", "").equals(site.getId())) {
            store.setPrefBoolean("pref_offline_map_ready", false);
        }
    }

    public final void deleteAssets(Set assetIds, Function1 onResult) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteAssetsTask(onResult, this, assetIds, null, 2));
    }

    public final void flagAsset(MediaAssetEntity asset) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FlagAssetTask(this, asset, null, 0));
    }

    public final void flagMediaReview(MediaAssetEntity asset, String issueType, String detail, Function1 onResult) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EntityActionTask(onResult, this, asset, issueType, detail, null, 11));
    }

    public static void openMediaAsset(MainViewModel viewModel, MediaAssetEntity asset) {
        // Setting the id is all it takes to open the asset, because selectedAssetFlow and its
        // lineage follow from it.
        viewModel._viewingAsset.setValue(asset.getId());
    }

    public final void downloadEvidence(String mediaId, kotlin.jvm.functions.Function1<Object, kotlin.Unit> onStatus) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EvidenceDownloadTask(this, mediaId, onStatus, null));
    }

    /** Sends the due outbox events of the chosen Cloud Sync sections; the outcome goes to onResult. */
    public final void syncNow(Set sections, Function1 onResult) {
        // The Wi-Fi restriction is passed as its value at this moment, not as a flow.
        this.container.getOutboxSync().launch(ViewModelKt.getViewModelScope(this), sections, (Boolean) this.mobileDataBlocked.getValue(), onResult);
    }

    public final void dismissDialog() {
        this.dialogEvents.dismiss();
    }

    /**
     * Field initializers run right after the super call and before the constructor body, so this
     * context is already set for everything the constructor starts.
     */
    public final android.content.Context context = getApplication();
    /** The last known position as a (latitude, longitude) pair, or null. */
    public final MutableStateFlow currentLocation = StateFlowKt.MutableStateFlow(null);

    /** Copies the picked image into the app's files and makes it the company logo. */
    public final void saveCompanyLogo(android.net.Uri uri) {
        // Runs on Dispatchers.IO, unlike the other launches in this class, which use the scope's
        // own context.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getIO(), CoroutineStart.DEFAULT, new MultiTaskCoroutine(this, uri, null, 0));
    }

    /** Publishes the last known device position as currentLocation. */
    public final void refreshLocation() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MultiTaskCoroutine(this.context, this, null, 8));
    }

    /** Fetches a help article from the dispatcher; onResult gets the article, null for an invalid slug, or the failure. */
    public final void loadHelpArticle(String slug, Function1 onResult) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BodyTask(onResult, new MultiTaskCoroutine(slug, this.container.getEvidenceDownloader(), null, 9)));
    }

    /** Signs out of the dispatcher; the stored credentials are cleared even when the call fails. */
    public final void logoutDispatcher() {
        // Whatever the sign-out outcome, this callback reloads the identity flows from preferences
        // and then passes the result on unchanged.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BodyTask(result -> {
            refreshFromPreferences(this);
            return result;
        }, new MultiTaskCoroutine(this.container.getEvidenceDownloader(), null, 10)));
    }

    /** Stores a chat message from this member for the project (recipientId null) or one member, and queues it. */
    public final void sendChatMessage(String body, String projectId, String recipientId) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatSendTask(this, body, projectId, recipientId));
    }

    public final void deleteReport(com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity report) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReportDeleteTask(this, report));
    }

    /** Deletes the route while the filter holds the job; the job's completion clears it. onResult hears the Outcome. */
    @SuppressWarnings("unchecked")
    public final void deleteRoute(com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteEntity route, RouteFilter filter, Function1 onResult) {
        // The launched job is wrapped and stored on the filter before the completion handler is
        // attached.
        PendingJob job = new PendingJob(BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RouteDeleteTask(this, route, onResult)));
        filter.currentJob = job;
        job.invokeOnCompletion((kotlin.jvm.functions.Function1) new CompositeInvokable(12, job, filter));
    }
}
