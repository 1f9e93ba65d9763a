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

public final class MainViewModel extends nh {
    public x86 activeJob;
    public final AppContainer container;
    public final FieldDataStore prefs;
    public final q96 _startupFlow;
    public final d85 startupFlow;
    public final AppServices appRepository;
    public final d85 authFlow;
    public final q96 _onboardingNeededFlow;
    public final d85 allProjectsFlow;
    public final d85 allSitesFlow;
    public final d85 allMediaFlow;
    public final d85 dataRevisionFlow;
    public final d85 structureRevisionFlow;
    public final d85 mediaRevisionFlow;
    public final d85 allReportsFlow;
    public final d85 allObservationsFlow;
    public final d85 dispatcherOutboxFlow;
    public final d85 navigationSessionsFlow;
    public final d85 vehicleProfilesFlow;
    public final d85 routePoliciesFlow;
    public final d85 tripNotesFlow;
    public final d85 teamStatusesFlow;
    public final q96 _selectedProjectId;
    public final q96 _selectedSiteId;
    public final q96 _pendingExports;
    public final q96 _viewingAsset;
    public final q96 _inspectorName;
    public final d85 inspectorName;
    public final q96 _orgName;
    public final d85 orgName;
    public final q96 _companyProfile;
    public final d85 companyProfile;
    public final q96 _highResMode;
    public final d85 highResMode;
    public final q96 _routingProvider;
    public final d85 routingProvider;
    public final d85 selfHostedRoutingUrl;
    public final q96 _tripRetentionDays;
    public final d85 tripRetentionDays;
    public final q96 _dispatcherBaseUrl;
    public final d85 dispatcherBaseUrl;
    public final q96 _dispatcherToken;
    public final q96 _dispatcherConfigured;
    public final d85 dispatcherConfigured;
    public final q96 _serverManagedIdentity;
    public final d85 serverManagedIdentity;
    public final q96 _dispatcherLiveSync;
    public final d85 dispatcherLiveSync;
    public final q96 _dispatcherBackgroundSync;
    public final d85 dispatcherBackgroundSync;
    public final q96 _dispatcherWifiOnly;
    public final d85 dispatcherWifiOnly;
    public final d85 pills;
    public final d85 retentionPills;
    public final d85 onboardingCompletionFlow;
    public final d85 blueprintCountFlow;
    public final d85 routingHandler;
    public final d85 weatherFlow;
    public final d85 articlesFlow;
    public final q96 _weatherSummary;
    public final d85 weatherSummary;
    public final q96 _userRole;
    public final d85 userRole;
    public final d85 activeProjectFlow;
    public final d85 projectSitesFlow;
    public final d85 projectReportsFlow;
    public final d85 projectMediaFlow;
    public final d85 projectTripsFlow;
    public final d85 projectObservationsFlow;
    public final d85 projectAssignmentsFlow;
    public final d85 projectChatFlow;
    public final d85 selectedAssetFlow;
    public final d85 selectedAssetLineageFlow;
    public final d85 activeSiteFlow;
    public final d85 activeSiteAssetsFlow;
    public final d85 filteredReportsFlow;
    public final d85 dispatcherContextFlow;
    public final d85 chatMessageCountFlow;
    public final d85 role;
    public final d85 outboxFlow;
    public final d85 evidenceFlow;
    public final d85 projectsFlow;
    public final d85 findingsFlow;
    public final d85 wifiRequired;
    public final NetworkWatch network;
    public final d85 online;
    public final d85 mobileDataBlocked;
    public final d85 wifiPermissionRequired;
    public final d85 currentWifiName;
    public final d85 wifiError;
    public final d85 syncingFlow;
    public final d85 blockedFlow;
    public final d85 connectionFlow;
    public final d85 syncing;
    public final d85 auxModeActive;
    public final d85 pendingChangesCount;
    public final d85 errorLogsCount;
    public final DialogEvents dialogEvents;
    public final d85 activeDialog;
    public final d85 dialogVisible;

    /**
     * Every stored setting is read once, here. Later changes arrive only through the setters below
     * or through refreshFromPreferences. Derived flows are built after their sources, so the order
     * of these assignments matters.
     */
    public MainViewModel(Application application) {
        super(application);
        Integer zero = 0;
        this.container = ((VdrScopeApplication) application).getContainer();
        FieldDataStore store = this.container.getFieldDataStore();
        wg6 serviceBundleLazy = this.container.serviceBundle;
        this.prefs = store;
        this._startupFlow = r96.a(StartupDefaults.INITIAL);
        this.startupFlow = new d85(this._startupFlow);
        this.appRepository = this.container.getAppServices();
        this.authFlow = this.container.getAppServices().authState;
        PreferenceStore preferenceStore = this.container.getAppServices().preferenceStore;
        String falseText = "false";
        // Onboarding is needed only when the billing flag is not exactly "true" and the auth state
        // is not a LoadingState. requestOnboarding can turn it back on later.
        this._onboardingNeededFlow = r96.a(!preferenceStore.getPreferenceValue("pref_has_seen_onboarding_billing", "false").equals("true")
                && !(this.container.getAppServices().authState.b.getValue() instanceof LoadingState));
        SharedPreferences sharedPreferences = this.prefs.prefs;
        yt0 scope = y77.a(this);
        k96 started = f26.a();
        wu1 emptyList = wu1.b;
        this.allProjectsFlow = s2a.j(this.prefs.projectsFlow, scope, started, emptyList);
        this.allSitesFlow = s2a.j(this.prefs.sitesFlow, y77.a(this), f26.a(), emptyList);
        this.allMediaFlow = s2a.j(this.prefs.mediaAssetsFlow, y77.a(this), f26.a(), emptyList);
        this.dataRevisionFlow = s2a.j(this.prefs.dataRevisionFlow, y77.a(this), f26.a(), emptyList);
        this.structureRevisionFlow = s2a.j(this.prefs.structureRevisionFlow, y77.a(this), f26.a(), emptyList);
        this.mediaRevisionFlow = s2a.j(this.prefs.mediaRevisionFlow, y77.a(this), f26.a(), emptyList);
        this.allReportsFlow = s2a.j(((NavigationHolder) this.container.navigationHolder.getValue()).repository.reportsFlow, y77.a(this), f26.a(), emptyList);
        this.allObservationsFlow = s2a.j(this.prefs.observationFlow, y77.a(this), f26.a(), emptyList);
        this.dispatcherOutboxFlow = s2a.j(this.prefs.dispatcherOutboxFlow, y77.a(this), f26.a(), emptyList);
        this.navigationSessionsFlow = s2a.j(this.prefs.navigationSessionFlow, y77.a(this), f26.a(), null);
        this.vehicleProfilesFlow = s2a.j(this.prefs.vehicleProfileFlow, y77.a(this), f26.a(), emptyList);
        this.routePoliciesFlow = s2a.j(this.prefs.routePolicyFlow, y77.a(this), f26.a(), emptyList);
        this.tripNotesFlow = s2a.j(this.prefs.tripNoteFlow, y77.a(this), f26.a(), null);
        this.teamStatusesFlow = s2a.j(this.prefs.teamStatusFlow, y77.a(this), f26.a(), emptyList);
        // Restores the last selection, and null means nothing was selected. The site id is cleared
        // whenever the project changes (see selectProject).
        this._selectedProjectId = r96.a(sharedPreferences.getString("active_project_id", null));
        this._selectedSiteId = r96.a(sharedPreferences.getString("active_site_id", null));
        this._pendingExports = r96.a(zero);
        this._viewingAsset = r96.a(null);
        String emptyText = "";
        String inspector = sharedPreferences.getString("pref_inspector", "");
        // These null checks keep every text setting non-null, even if a null was stored.
        this._inspectorName = r96.a(inspector == null ? "" : inspector);
        this.inspectorName = new d85(this._inspectorName);
        String orgFallback = "Example Org";
        String org = sharedPreferences.getString("pref_org", "Example Org");
        this._orgName = r96.a(org == null ? "Example Org" : org);
        this.orgName = new d85(this._orgName);
        // The company name falls back to the stored org name, and only then to "Example Org". A
        // profile that was never saved therefore shows the org.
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
        this._companyProfile = r96.a(new CompanyProfile(name, subtitle, phone, email, license, color, logoPath));
        this.companyProfile = new d85(this._companyProfile);
        this._highResMode = r96.a(sharedPreferences.getBoolean("pref_high_res", true));
        this.highResMode = new d85(this._highResMode);
        String routeOptimizer = sharedPreferences.getString("pref_route_optimizer", "LOCAL");
        this._routingProvider = r96.a(routeOptimizer != null ? routeOptimizer : "LOCAL");
        this.routingProvider = new d85(this._routingProvider);
        String selfHostedUrl = sharedPreferences.getString("pref_self_hosted_routing_url", "");
        q96 selfHostedUrlState = r96.a(selfHostedUrl != null ? selfHostedUrl : emptyText);
        this.selfHostedRoutingUrl = new d85(selfHostedUrlState);
        // Retention is stored and exposed as text, e.g. "90", not as a number.
        String retentionDays = sharedPreferences.getString("pref_trip_retention_days", "90");
        this._tripRetentionDays = r96.a(retentionDays != null ? retentionDays : "90");
        this.tripRetentionDays = new d85(this._tripRetentionDays);
        String defaultBaseUrl = "https://dispatch.example";
        String baseUrl = sharedPreferences.getString("pref_dispatcher_base_url", "https://dispatch.example");
        if (baseUrl == null) {
            baseUrl = "https://dispatch.example";
        }
        // A stored URL for which ub6.B is true is replaced by the default address.
        this._dispatcherBaseUrl = r96.a(!ub6.B(baseUrl) ? baseUrl : defaultBaseUrl);
        this.dispatcherBaseUrl = new d85(this._dispatcherBaseUrl);
        // The token and the configured flag are read once here. refreshFromPreferences keeps them
        // in step after the token changes.
        this._dispatcherToken = r96.a(this.prefs.getDispatcherToken());
        this._dispatcherConfigured = r96.a(!ub6.B(this.prefs.getDispatcherToken()));
        this.dispatcherConfigured = new d85(this._dispatcherConfigured);
        String managedIdentity = sharedPreferences.getString("pref_server_managed_identity", "false");
        // This is stored as text. Only the exact value "true" enables server-managed identity, and
        // anything else reads as false.
        this._serverManagedIdentity = r96.a((managedIdentity != null ? managedIdentity : falseText).equals("true"));
        this.serverManagedIdentity = new d85(this._serverManagedIdentity);
        this._dispatcherLiveSync = r96.a(sharedPreferences.getBoolean("pref_dispatcher_live_sync", true));
        this.dispatcherLiveSync = new d85(this._dispatcherLiveSync);
        this._dispatcherBackgroundSync = r96.a(sharedPreferences.getBoolean("pref_dispatcher_background_sync", true));
        this.dispatcherBackgroundSync = new d85(this._dispatcherBackgroundSync);
        this._dispatcherWifiOnly = r96.a(sharedPreferences.getBoolean("pref_dispatcher_wifi_only", false));
        this.dispatcherWifiOnly = new d85(this._dispatcherWifiOnly);
        this.pills = this.container.getPillService().pills;
        this.retentionPills = this.container.getPillService().retentionPills;
        this.onboardingCompletionFlow = ((FeatureBundle) this.container.featureBundle.getValue()).lifecycleFlow;
        this.blueprintCountFlow = ((ServiceBundle) serviceBundleLazy.getValue()).routingFlow;
        this.routingHandler = ((ServiceBundle) serviceBundleLazy.getValue()).routeProfileFlow;
        this.weatherFlow = this.container.getWeatherService().weatherFlow;
        this.articlesFlow = ((ArticleCache) this.container.articleCache.getValue()).flow;
        this._weatherSummary = r96.a("Weather unavailable");
        this.weatherSummary = new d85(this._weatherSummary);
        UserRole role;
        // An unrecognised stored role name makes valueOf throw. The role then falls back to UNSET
        // instead of failing construction.
        try {
            String storedRole = sharedPreferences.getString("pref_user_role", "UNSET");
            role = UserRole.valueOf(storedRole != null ? storedRole : "UNSET");
        } catch (Exception e) {
            role = UserRole.UNSET;
        }
        this._userRole = r96.a(role);
        this.userRole = new d85(this._userRole);
        FindByIdCombiner projectSelector = new FindByIdCombiner(3, null, 0);
        // The active project is derived from the full project list together with the selected id.
        this.activeProjectFlow = s2a.j(new f92(this.allProjectsFlow, this._selectedProjectId, projectSelector, 0), y77.a(this), f26.a(), null);
        // Each per-project flow is mapped from the active project. The first ProjectFlowMapper
        // argument (0 to 7) selects what it yields, so each number must stay matched to the field
        // it feeds.
        this.projectSitesFlow = s2a.j(s2a.k(this.activeProjectFlow, new ProjectFlowMapper(0, this, null)), y77.a(this), f26.a(), emptyList);
        this.projectReportsFlow = s2a.j(s2a.k(this.activeProjectFlow, new ProjectFlowMapper(1, this, null)), y77.a(this), f26.a(), emptyList);
        this.projectMediaFlow = s2a.j(s2a.k(this.activeProjectFlow, new ProjectFlowMapper(2, this, null)), y77.a(this), f26.a(), emptyList);
        this.projectTripsFlow = s2a.j(s2a.k(this.activeProjectFlow, new ProjectFlowMapper(3, this, null)), y77.a(this), f26.a(), emptyList);
        this.projectObservationsFlow = s2a.j(s2a.k(this.activeProjectFlow, new ProjectFlowMapper(4, this, null)), y77.a(this), f26.a(), emptyList);
        this.projectAssignmentsFlow = s2a.j(s2a.k(this.activeProjectFlow, new ProjectFlowMapper(5, this, null)), y77.a(this), f26.a(), emptyList);
        this.projectChatFlow = s2a.j(s2a.k(this.activeProjectFlow, new ProjectFlowMapper(6, this, null)), y77.a(this), f26.a(), emptyList);
        FindByIdCombiner assetSelector = new FindByIdCombiner(3, null, 2);
        // The viewed asset is looked up only among the active project's media, not among all
        // media.
        this.selectedAssetFlow = s2a.j(new f92(this.projectMediaFlow, this._viewingAsset, assetSelector, 0), y77.a(this), f26.a(), null);
        this.selectedAssetLineageFlow = s2a.j(s2a.k(this.selectedAssetFlow, new ProjectFlowMapper(7, this, null)), y77.a(this), f26.a(), emptyList);
        FindByIdCombiner siteSelector = new FindByIdCombiner(3, null, 1);
        // The active site is looked up only among the active project's sites.
        this.activeSiteFlow = s2a.j(new f92(this.projectSitesFlow, this._selectedSiteId, siteSelector, 0), y77.a(this), f26.a(), null);
        ProjectFilterCombiner mediaFilter = new ProjectFilterCombiner(3, null, 0);
        // This filters all media against the active project, not the active site.
        this.activeSiteAssetsFlow = s2a.j(new f92(this.allMediaFlow, this.activeProjectFlow, mediaFilter, 0), y77.a(this), f26.a(), emptyList);
        ProjectFilterCombiner reportFilter = new ProjectFilterCombiner(3, null, 1);
        this.filteredReportsFlow = s2a.j(new f92(this.allReportsFlow, this.activeProjectFlow, reportFilter, 0), y77.a(this), f26.a(), emptyList);
        ProjectContextCombiner projectContextCombiner = new ProjectContextCombiner(null);
        // Dispatcher context is built in three stages. First a project context from five sources,
        // then an assignment summary from three, then both combined with navigation sessions and
        // trip notes.
        h82[] projectContextSources = {this.activeProjectFlow, this.activeSiteFlow, this.projectAssignmentsFlow, this.projectTripsFlow, this.dispatcherOutboxFlow};
        t82 projectContext = new t82(6, projectContextSources, projectContextCombiner);
        AssignmentSummaryCombiner assignmentSummaryCombiner = new AssignmentSummaryCombiner(4, null);
        h82[] assignmentSources = {this.activeSiteAssetsFlow, this.projectReportsFlow, this.filteredReportsFlow};
        t82 assignmentSummary = new t82(4, assignmentSources, assignmentSummaryCombiner);
        DispatcherContextCombiner dispatcherContextCombiner = new DispatcherContextCombiner(this, null);
        h82[] dispatcherSources = {projectContext, assignmentSummary, this.navigationSessionsFlow, this.tripNotesFlow};
        t82 dispatcherContext = new t82(5, dispatcherSources, dispatcherContextCombiner);
        yt0 dispatcherScope = y77.a(this);
        k96 dispatcherStarted = f26.a();
        AssignmentAction action = AssignmentAction.SELECT_ASSIGNMENT;
        // This placeholder is used until the combined sources produce a value: no assignment, and
        // every counter 0.
        this.dispatcherContextFlow = s2a.j(dispatcherContext, dispatcherScope, dispatcherStarted,
                new AssignmentState(null, "No current assignment", null, null, action, "Open assignments", "operations", false, false,
                false, 0, 0, 0, 0, 0));
        // The chat count is recomputed from the "chat_messages" table and starts at 0.
        this.chatMessageCountFlow = s2a.j(c3a.a((AppDatabase_Impl) ((ChatMessageDaoImpl) this.prefs.chatDao).database, new String[]{"chat_messages"}, new ViewModelMapper(12)), y77.a(this),
                f26.a(), zero);
        // The screens read these names; each points at the one object the setters write.
        this.role = this.userRole;
        this.outboxFlow = this.dispatcherOutboxFlow;
        this.evidenceFlow = this.allMediaFlow;
        this.projectsFlow = this.allProjectsFlow;
        this.findingsFlow = this.allObservationsFlow;
        this.wifiRequired = this.dispatcherWifiOnly;
        this.network = new NetworkWatch(application, y77.a(this));
        this.online = this.network.online;
        this.mobileDataBlocked = SyncStates.both(this.network.metered, this.dispatcherWifiOnly, y77.a(this));
        this.wifiPermissionRequired = this.network.wifiPermissionRequired;
        this.currentWifiName = this.network.wifiName;
        this.wifiError = this.network.wifiError;
        // "Sync available": an organization is connected and the phone is online.
        this.syncingFlow = SyncStates.both(this.dispatcherConfigured, this.online, y77.a(this));
        this.blockedFlow = this.dispatcherConfigured;
        this.connectionFlow = this.container.getOutboxSync().status;
        this.syncing = this.container.getOutboxSync().syncing;
        this.auxModeActive = new d85(r96.a(false));
        this.pendingChangesCount = SyncStates.count(this.dispatcherOutboxFlow, y77.a(this), "PENDING", "RETRYING", "SENDING");
        this.errorLogsCount = SyncStates.count(this.dispatcherOutboxFlow, y77.a(this), "BLOCKED", "DEAD_LETTER");
        this.dialogEvents = new DialogEvents();
        this.activeDialog = this.dialogEvents.active;
        this.dialogVisible = this.dialogEvents.visible;
    }

    /**
     * Only the token, configured flag, managed identity, inspector, org and role are re-read. The
     * company profile, routing and sync toggles keep their current values.
     */
    public static final void refreshFromPreferences(MainViewModel viewModel) {
        q96 tokenState = viewModel._dispatcherToken;
        FieldDataStore store = viewModel.prefs;
        String token = store.getDispatcherToken();
        tokenState.l(null, token);
        q96 configuredState = viewModel._dispatcherConfigured;
        // Derived from the token just written, so the configured flag cannot disagree with it.
        Boolean configured = !ub6.B((CharSequence) tokenState.getValue());
        configuredState.l(null, configured);
        q96 managedIdentityState = viewModel._serverManagedIdentity;
        Boolean managedIdentity = store.getPrefString("pref_server_managed_identity", "false").equals("true");
        managedIdentityState.l(null, managedIdentity);
        q96 inspectorState = viewModel._inspectorName;
        String inspector = store.getPrefString("pref_inspector", "");
        inspectorState.l(null, inspector);
        q96 orgState = viewModel._orgName;
        String org = store.getPrefString("pref_org", "Example Org");
        orgState.l(null, org);
        q96 roleState = viewModel._userRole;
        Object role;
        // Same fallback as the constructor: any failure while parsing the role yields UNSET.
        try {
            role = UserRole.valueOf(store.getPrefString("pref_user_role", "UNSET"));
        } catch (Throwable e) {
            role = new th5(e);
        }
        UserRole fallback = UserRole.UNSET;
        roleState.k(role instanceof th5 ? fallback : role);
    }

    public static void openSiteInMaps(MainViewModel viewModel, SiteEntity site) {
        dg9.c(y77.a(viewModel), null, null, new MapsLaunchTask(viewModel, site, "Google Maps or compatible app", null, 6), 3);
    }

    public static void openRouteStopInMaps(MainViewModel viewModel, DailyRouteStopEntity stop, String title, String detail) {
        Mapper callback = new ViewModelMapper(4);
        dg9.c(y77.a(viewModel), null, null, new EntityActionTask(callback, viewModel, stop, title, detail, null, 6), 3);
    }

    public static void openMediaInExternalApp(MainViewModel viewModel, MediaAssetEntity asset) {
        Mapper callback = new ViewModelMapper(4);
        dg9.c(y77.a(viewModel), null, null, new ExternalMediaTask(callback, viewModel, asset, null, 1), 3);
    }

    /**
     * In-memory state changes first. apply() then writes all seven keys as one edit without
     * waiting for the disk write.
     */
    public final void updateCompanyProfile(CompanyProfile profile) {
        q96 profileState = this._companyProfile;
        profileState.l(null, profile);
        FieldDataStore store = this.prefs;
        store.prefs.edit().putString("pref_company_name", profile.name).putString("pref_company_subtitle", profile.subtitle)
                .putString("pref_company_phone", profile.phone).putString("pref_company_email", profile.email)
                .putString("pref_company_license", profile.license).putString("pref_company_color", profile.color)
                .putString("pref_company_logo_path", profile.logoPath).apply();
    }

    public final void updateSite(SiteEntity site, String name, String address, Double latitude, Double longitude, tf2 onResult) {
        dg9.c(y77.a(this), null, null, new UpdateSiteTask(onResult, this, site, name, address, latitude, longitude, null), 3);
    }

    public final void setUserRole(UserRole role) {
        // A server-managed identity keeps the role it was given.
        if ((Boolean) this._serverManagedIdentity.getValue()) {
            return;
        }
        q96 roleState = this._userRole;
        roleState.l(null, role);
        // Stored by enum name so the constructor can parse it back with valueOf. Renaming a
        // constant turns previously saved roles into UNSET.
        String roleName = role.name();
        this.prefs.putPrefString("pref_user_role", roleName);
    }

    public final void createSite(String name, String address, Double latitude, Double longitude, tf2 onResult) {
        // Uses the active project as it is at call time. Without one, the call fails through
        // onResult and no task starts.
        ProjectEntity activeProject = (ProjectEntity) this.activeProjectFlow.b.getValue();
        if (activeProject == null) {
            IllegalStateException error = new IllegalStateException("Select a project first.");
            th5 failure = new th5(error);
            onResult.invoke(new wh5(failure));
            return;
        }
        dg9.c(y77.a(this), null, null, new CreateSiteTask(onResult, this, activeProject, name, address, latitude, longitude, null), 3);
    }

    public final void createCsvSite(String siteId, String name, String address, String latitudeText, String longitudeText, String projectId, tf2 onResult) {
        String resolvedProjectId;
        // An explicit projectId wins. Otherwise the active project is used, and with neither the
        // call fails through onResult.
        if (projectId == null) {
            ProjectEntity activeProject = (ProjectEntity) this.activeProjectFlow.b.getValue();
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
        dg9.c(y77.a(this), null, null, new CsvSiteTask(onResult, this, resolvedProjectId, siteId, name, address, latitudeText, longitudeText, null), 3);
    }

    public final void startExport(String caseName, String inspector, String organization, String notes, String format) {
        dg9.c(y77.a(this), null, null, new ExportTask(this, caseName, notes, format, inspector, organization, null), 3);
    }

    public final void startExportWithLocation(String caseName, String inspector, String organization, String notes, String format, Double currentLatitude, Double currentLongitude, tf2 onResult) {
        dg9.c(y77.a(this), null, null, new LocatedExportTask(onResult, caseName, this, inspector, organization, notes, format, currentLatitude, currentLongitude, null), 3);
    }

    public final d85 getActiveProjectFlow() {
        return this.activeProjectFlow;
    }

    public final d85 getOrgName() {
        return this.orgName;
    }

    public final d85 getDispatcherOutboxFlow() {
        return this.dispatcherOutboxFlow;
    }

    public final d85 getWeatherFlow() {
        return this.weatherFlow;
    }

    public final boolean isImageEditingAllowed() {
        FieldDataStore store = this.prefs;
        // Allowed by default when the policy key was never written.
        return store.prefs.getBoolean("policy_allow_image_editing", true);
    }

    public final boolean isRedactionAllowed() {
        FieldDataStore store = this.prefs;
        return store.prefs.getBoolean("policy_allow_redaction", true);
    }

    public final void setBackgroundSyncEnabled(boolean enabled) {
        dg9.c(y77.a(this), null, null, new BackgroundSyncTask(this, enabled, null, 0), 3);
    }

    public final void requestOnboarding() {
        Boolean needed = Boolean.TRUE;
        q96 onboardingState = this._onboardingNeededFlow;
        onboardingState.l(null, needed);
    }

    /**
     * Capture is refused without an active project. When a location and both site coordinates are
     * present, the distance to the site is checked against the arrival radius. A capture farther
     * away gets a notice added to the notes and a flag added to the tags.
     */
    public final void captureEvidence(File inputFile, String deviceId, String exifOutput, Location location, String mediaKind, String notes, String tags, tf2 onResult) {
        ProjectEntity project = (ProjectEntity) this.activeProjectFlow.b.getValue();
        if (project == null) {
            IllegalStateException error = new IllegalStateException("Create or select a project before capturing evidence.");
            th5 failure = new th5(error);
            onResult.invoke(new wh5(failure));
            return;
        }
        SiteEntity site = (SiteEntity) this.activeSiteFlow.b.getValue();
        boolean outsideRadius = false;
        Float distance;
        // Distance stays null when the location, the site or either site coordinate is missing. No
        // radius check applies in that case.
        if (location != null && (site != null ? site.getLatitude() : null) != null && site.getLongitude() != null) {
            double siteLatitude = site.getLatitude();
            double siteLongitude = site.getLongitude();
            float[] results = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), siteLatitude, siteLongitude, results);
            distance = results[0];
        } else {
            distance = null;
        }
        // The radius comes from "policy_arrival_radius_meters" (default "100") and is passed to
        // jja.b with bounds 25 and 1000. When ac6.h gives null, 100 is used.
        Float configuredRadius = ac6.h(this.prefs.getPrefString("policy_arrival_radius_meters", "100"));
        float radius;
        if (configuredRadius != null) {
            radius = jja.b(configuredRadius, 25.0F, 1000.0F);
        } else {
            radius = 100.0F;
        }
        // The comparison is strictly greater, so a capture exactly on the radius is not flagged.
        if (distance != null && distance > radius) {
            outsideRadius = true;
        }
        StringBuilder noticeBuilder = new StringBuilder();
        noticeBuilder.append(ub6.V(notes).toString());
        if (outsideRadius) {
            if (noticeBuilder.length() > 0) {
                noticeBuilder.append("\n");
            }
            // Both numbers are truncated to whole metres. For example, 180.7 m with radius 100
            // gives "captured 180 m from the active site (configured radius 100 m)."
            noticeBuilder.append(StringConcat.concat("Location notice: captured ", (int) distance.floatValue(),
                    " m from the active site (configured radius ", (int) radius, " m)."));
        }
        String reviewNotes = noticeBuilder.toString();
        // The empty entry stands for "no flag" when inside the radius. Candidates for which ub6.B
        // is true are dropped before the rest are joined with commas.
        Iterable candidates = (Iterable) ru0.j(new String[]{ub6.V(tags).toString(),
                outsideRadius ? "LOCATION_OUTSIDE_SITE_RADIUS" : ""});
        ArrayList flagList = new ArrayList<>();
        for (Object candidate : candidates) {
            if (!ub6.B((String) candidate)) {
                flagList.add(candidate);
            }
        }
        String flags = qu0.M(flagList, ",", null, null, null, 62);
        dg9.c(y77.a(this), null, null, new CaptureEvidenceTask(onResult, this, project, site, inputFile, deviceId, exifOutput, location, mediaKind, reviewNotes, flags, null), 3);
    }

    public final void selectProject(ProjectEntity project) {
        // A new project clears the selected site both in memory and in storage, because the old
        // site belongs to the previous project.
        this._selectedProjectId.k(project.getId());
        String projectId = project.getId();
        FieldDataStore store = this.prefs;
        store.prefs.edit().putString("active_project_id", projectId).apply();
        this._selectedSiteId.k(null);
        store.setActiveSiteId(null);
    }

    public final void selectSite(SiteEntity site) {
        this._selectedSiteId.k(site.getId());
        String siteId = site.getId();
        FieldDataStore store = this.prefs;
        store.setActiveSiteId(siteId);
        // Offline map readiness stays set only if it was recorded for this same site. Selecting
        // any other site clears it.
        if (!store.getPrefString("pref_offline_map_ready_site_id", "").equals(site.getId())) {
            store.setPrefBoolean("pref_offline_map_ready", false);
        }
    }

    public final void deleteAssets(Set assetIds, tf2 onResult) {
        dg9.c(y77.a(this), null, null, new DeleteAssetsTask(onResult, this, assetIds, null, 2), 3);
    }

    public final void flagAsset(MediaAssetEntity asset) {
        dg9.c(y77.a(this), null, null, new FlagAssetTask(this, asset, null, 0), 3);
    }

    public final void flagMediaReview(MediaAssetEntity asset, String issueType, String detail, tf2 onResult) {
        dg9.c(y77.a(this), null, null, new EntityActionTask(onResult, this, asset, issueType, detail, null, 11), 3);
    }

    public static void openMediaAsset(MainViewModel viewModel, MediaAssetEntity asset) {
        viewModel._viewingAsset.k(asset.getId());
    }

    public final void downloadEvidence(String mediaId, kotlin.jvm.functions.Function1<Object, kotlin.Unit> onStatus) {
        dg9.c(y77.a(this), null, null, new EvidenceDownloadTask(this, mediaId, onStatus, null), 3);
    }

    /** Sends the due outbox events of the chosen Cloud Sync sections; the outcome goes to onResult. */
    public final void syncNow(Set sections, tf2 onResult) {
        this.container.getOutboxSync().launch(y77.a(this), sections, (Boolean) this.mobileDataBlocked.b.getValue(), onResult);
    }

    public final void dismissDialog() {
        this.dialogEvents.dismiss();
    }

    public final android.content.Context context = getApplication();
    /** The last known position as a (latitude, longitude) pair, or null. */
    public final q96 currentLocation = r96.a(null);

    /** Copies the picked image into the app's files and makes it the company logo. */
    public final void saveCompanyLogo(android.net.Uri uri) {
        dg9.c(y77.a(this), kotlinx.coroutines.Dispatchers.getIO(), null, new MultiTaskCoroutine(this, uri, null, 0), 2);
    }

    /** Publishes the last known device position as currentLocation. */
    public final void refreshLocation() {
        dg9.c(y77.a(this), null, null, new MultiTaskCoroutine(this.context, this, null, 8), 3);
    }

    /** Fetches a help article from the dispatcher; onResult gets the article, null for an invalid slug, or the failure. */
    public final void loadHelpArticle(String slug, tf2 onResult) {
        dg9.c(y77.a(this), null, null, new BodyTask(onResult, new MultiTaskCoroutine(slug, this.container.getEvidenceDownloader(), null, 9)), 3);
    }

    /** Signs out of the dispatcher; the stored credentials are cleared even when the call fails. */
    public final void logoutDispatcher() {
        dg9.c(y77.a(this), null, null, new BodyTask(result -> {
            refreshFromPreferences(this);
            return result;
        }, new MultiTaskCoroutine(this.container.getEvidenceDownloader(), null, 10)), 3);
    }

    /** Stores a chat message from this member for the project (recipientId null) or one member, and queues it. */
    public final void sendChatMessage(String body, String projectId, String recipientId) {
        dg9.c(y77.a(this), null, null, new ChatSendTask(this, body, projectId, recipientId), 3);
    }

    public final void deleteReport(com.ccisoftwaretoolkit.vdrscopepro.data.local.ReportEntity report) {
        dg9.c(y77.a(this), null, null, new ReportDeleteTask(this, report), 3);
    }

    /** Deletes the route while the filter holds the job; the job's completion clears it. onResult hears the Outcome. */
    @SuppressWarnings("unchecked")
    public final void deleteRoute(com.ccisoftwaretoolkit.vdrscopepro.data.local.DailyRouteEntity route, RouteFilter filter, tf2 onResult) {
        PendingJob job = new PendingJob(dg9.c(y77.a(this), null, null, new RouteDeleteTask(this, route, onResult), 3));
        filter.currentJob = job;
        job.invokeOnCompletion((kotlin.jvm.functions.Function1) new CompositeInvokable(12, job, filter));
    }
}
