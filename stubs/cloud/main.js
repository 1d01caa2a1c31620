// Stands in for the app's own server functions (Parse cloud code). Each function is written from its
// callers in the app (params sent, result fields read) and works on stored classes. Nothing is sent
// by SMS, WhatsApp or e-mail: such messages and their codes are stored in the class StubOutbox,
// where a test reads them in the device's place (master key).
const crypto = require('crypto');

const M = { useMasterKey: true };
const E = Parse.Error;
const CODE_TTL_MS = 180 * 1000; // the app accepts a code for 180 s
const CODE_MAX_ATTEMPTS = 5;
const ESTIMATE_TTL_MS = 15 * 60 * 1000;
const DRIVER_RADIUS_KM = 10;
const ROAD_FACTOR = 1.3; // straight line to street distance
const AVG_SPEED_KMH = 30;

const fail = (code, msg) => { throw new E(code, msg); };
const str = (v) => (typeof v === 'string' ? v.trim() : '');
const round = (v, d = 2) => Math.round(v * 10 ** d) / 10 ** d;
const masterOnlyAcl = () => new Parse.ACL();

function km(a, b) {
  const r = Math.PI / 180;
  const h = Math.sin(((b.latitude - a.latitude) * r) / 2) ** 2 +
    Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.sin(((b.longitude - a.longitude) * r) / 2) ** 2;
  return 2 * 6371 * Math.asin(Math.sqrt(h));
}

function geoPoint(lat, lng, what) {
  const la = Number(lat);
  const lo = Number(lng);
  if (lat === null || lat === undefined || lng === null || lng === undefined || !Number.isFinite(la) ||
      !Number.isFinite(lo) || Math.abs(la) > 90 || Math.abs(lo) > 180) fail(E.INVALID_JSON, `${what}: invalid coordinates`);
  return new Parse.GeoPoint(la, lo);
}

// The user owning a session token; it must match the caller's own session when there is one.
async function sessionUser(request) {
  const token = str(request.params.sessionToken);
  if (!token) return request.user || fail(E.INVALID_SESSION_TOKEN, 'sessionToken is required');
  const session = await new Parse.Query('_Session').equalTo('sessionToken', token).include('user').first(M);
  const user = session && session.get('user');
  if (!user || (session.get('expiresAt') && session.get('expiresAt') < new Date())) fail(E.INVALID_SESSION_TOKEN, 'Invalid session token');
  if (request.user && request.user.id !== user.id) fail(E.OPERATION_FORBIDDEN, 'Session does not belong to the caller');
  return user;
}

// A client id names the user itself or an object the user points to (e.g. its client profile).
function assertClient(user, clientId) {
  const id = str(clientId);
  if (!id) fail(E.INVALID_JSON, 'clientId is required');
  const own = user.id === id || Object.values(user.attributes).some((v) => v instanceof Parse.Object && v.id === id);
  if (!own) fail(E.OPERATION_FORBIDDEN, 'The session does not belong to this client');
}

function phoneVariants(p) {
  const raw = str(p);
  const d = raw.replace(/\D/g, '');
  const set = new Set([raw, d, `+${d}`]);
  if (d.startsWith('55') && d.length >= 12) set.add(d.slice(2));
  else { set.add(`55${d}`); set.add(`+55${d}`); }
  set.delete(''); set.delete('+');
  return [...set];
}

async function findUserByPhone(phone) {
  if (!str(phone)) fail(E.INVALID_JSON, 'phone is required');
  return (await new Parse.Query(Parse.User).containedIn('celular', phoneVariants(phone)).first(M)) ||
    fail(E.SCRIPT_FAILED, 'User not found');
}

// ---- integrations ----

const INTEGRATION_KEYS = ['numberMaskingApi', 'smsAPI', 'whatsappAPI', 'payment', 'integrations', 'store', 'countriesPresent'];

Parse.Cloud.define('getIntegrationsConfig', async ({ params }) => {
  const pacote = str(params.pacote);
  const hashkey = str(params.hashkey);
  if (!pacote || !hashkey) fail(E.INVALID_JSON, 'pacote and hashkey are required');
  const row = await new Parse.Query('IntegracoesApp').containsAll('pacotes', [pacote]).containsAll('hashkeys', [hashkey])
    .notEqualTo('ativo', false).first(M);
  if (!row) fail(E.SCRIPT_FAILED, 'No integrations for this app and signature');
  const out = {};
  for (const k of INTEGRATION_KEYS) if (row.has(k)) out[k] = row.get(k);
  return out;
});

// ---- ads and notifications ----

Parse.Cloud.define('listAdvertisements', async ({ params }) => {
  const city = str(params.city);
  if (!city) fail(E.INVALID_JSON, 'city is required');
  const q = Parse.Query.or(
    new Parse.Query('Anuncio').containsAll('cidades', [city]),
    new Parse.Query('Anuncio').equalTo('todasCidades', true)).equalTo('ativo', true);
  if (str(params.screen)) q.equalTo('format', str(params.screen));
  if (str(params.app)) q.equalTo('app', str(params.app));
  const now = new Date();
  const ads = await q.ascending('ordem').addDescending('createdAt').limit(100).find(M);
  // Optional show window: inicio / fim dates.
  return ads.filter((a) => !(a.get('inicio') > now) && !(a.get('fim') < now));
});

Parse.Cloud.define('listNotifications', async ({ params }) => {
  const app = str(params.currentApp);
  if (!app) fail(E.INVALID_JSON, 'currentApp is required');
  const userId = str(params.userId);
  const cityId = str(params.cityId);
  const Q = () => new Parse.Query('LogPushNotifications');
  const audiences = [Q().doesNotExist('userId').doesNotExist('cityId')];
  if (userId) audiences.push(Q().equalTo('userId', userId));
  if (cityId) audiences.push(Q().doesNotExist('userId').equalTo('cityId', cityId));
  const limit = Math.min(Math.max(parseInt(params.limit, 10) || 10, 1), 100);
  const skip = Math.max(parseInt(params.skip, 10) || 0, 0);
  return Parse.Query.or(...audiences).equalTo('app', app).descending('createdAt').addDescending('objectId').limit(limit).skip(skip).find(M);
});

// ---- favorite places ----

const favoriteDoc = (f) => ({
  _id: f.id,
  _source: {
    nickname_text: f.get('nickname_text'),
    location_text: f.get('location_text'),
    location: { lat: f.get('location').latitude, lon: f.get('location').longitude },
  },
});

Parse.Cloud.define('getAllFavoritesRoutes', async (request) => {
  const user = await sessionUser(request);
  assertClient(user, request.params.clientId);
  const list = await new Parse.Query('FavoriteRoute').equalTo('user', user).ascending('createdAt').limit(1000).find(M);
  return list.map(favoriteDoc);
});

Parse.Cloud.define('saveFavoriteRoute', async (request) => {
  const user = await sessionUser(request);
  assertClient(user, request.params.clientId);
  const doc = request.params.doc || {};
  const nickname = str(doc.nickname_text);
  if (!nickname) fail(E.INVALID_JSON, 'doc.nickname_text is required');
  const loc = doc.location || {};
  const fav = new Parse.Object('FavoriteRoute', {
    user, clientId: str(request.params.clientId), nickname_text: nickname,
    location_text: str(doc.location_text), location: geoPoint(loc.lat, loc.lon, 'doc.location'),
  });
  const acl = new Parse.ACL(user);
  fav.setACL(acl);
  await fav.save(null, M);
  return { result: 'created', _id: fav.id };
});

Parse.Cloud.define('deleteFavoriteRoute', async (request) => {
  const user = await sessionUser(request);
  const id = str(request.params.id);
  if (!id) fail(E.INVALID_JSON, 'id is required');
  const fav = await new Parse.Query('FavoriteRoute').equalTo('user', user).get(id, M).catch(() => null);
  if (!fav) fail(E.OBJECT_NOT_FOUND, 'Favorite not found');
  await fav.destroy(M);
  return { result: 'deleted', _id: id };
});

// ---- drivers near a point ----

Parse.Cloud.define('getDriversRealTime', async ({ params }) => {
  const point = geoPoint(params.latitude, params.longitude, 'latitude/longitude');
  const q = new Parse.Query('Taxista').equalTo('online', true).withinKilometers('localizacao', point, DRIVER_RADIUS_KM, true);
  const centralId = str(params.centralID);
  if (centralId && await new Parse.Query('Central').get(centralId, M).catch(() => null)) {
    q.equalTo('central', Parse.Object.extend('Central').createWithoutData(centralId));
  }
  const drivers = await q.include('servico').limit(30).find(M);
  // For a scheduled ride a driver busy now still counts as available.
  const scheduled = params.schedule_race === true || params.schedule_race === 'true';
  const free = drivers.filter((d) => scheduled || !d.get('ocupado'));
  const services = new Map();
  for (const d of drivers) {
    const s = d.get('servico');
    if (s && !services.has(s.id)) {
      services.set(s.id, { id: s.id, mapIcon: s.get('mapIcon') || '', vehicleType: s.get('vehicleType') || '', configIcon: s.get('configIcon') || {} });
    }
  }
  const out = {
    hasDriversFree: free.length > 0,
    list: drivers.map((d) => ({ localizacao: d.get('localizacao'), idService: d.get('servico') ? d.get('servico').id : '' })),
    services: [...services.values()],
  };
  if (free.length) {
    const nearest = Math.min(...free.map((d) => km(point, d.get('localizacao')) * ROAD_FACTOR));
    out.time = Math.max(1, Math.ceil((nearest / AVG_SPEED_KMH) * 60));
  }
  return out;
});

// ---- number masking ----

Parse.Cloud.define('registerCallAndGetNumber', async ({ params }) => {
  const norm = (n) => { const d = str(n).replace(/\D/g, ''); return d.length >= 8 && d.length <= 15 ? `+${d}` : null; };
  const fromNumber = norm(params.fromNumber) || fail(E.INVALID_JSON, 'fromNumber is invalid');
  const toNumber = norm(params.toNumber) || fail(E.INVALID_JSON, 'toNumber is invalid');
  const found = await new Parse.Query('MaskedCall').equalTo('fromNumber', fromNumber).equalTo('toNumber', toNumber).first(M);
  if (found) return found.get('maskedNumber');
  let seq = (await new Parse.Query('MaskedCall').count(M)) + 1;
  for (;;) { // next free number of the local pool
    const masked = `+554130${String(seq).padStart(6, '0')}`;
    if (!(await new Parse.Query('MaskedCall').equalTo('maskedNumber', masked).first(M))) {
      const row = new Parse.Object('MaskedCall', { fromNumber, toNumber, maskedNumber: masked });
      row.setACL(masterOnlyAcl());
      await row.save(null, M);
      return masked;
    }
    seq += 1;
  }
});

// ---- ride destination change ----

async function clientRide(request, rideId) {
  if (!str(rideId)) fail(E.INVALID_JSON, 'rideId is required');
  const ride = await new Parse.Query('Corrida').include('servico').get(str(rideId), M).catch(() => null);
  if (!ride) fail(E.OBJECT_NOT_FOUND, 'Ride not found');
  const client = ride.get('cliente');
  if (!request.master && (!request.user || (client && client.id !== request.user.id))) fail(E.OPERATION_FORBIDDEN, 'Not your ride');
  return ride;
}

Parse.Cloud.define('priceForChangeRideDestination', async (request) => {
  const { params } = request;
  const ride = await clientRide(request, params.rideId);
  const origin = ride.get('origemGeoPoint') || fail(E.INVALID_JSON, 'The ride has no origin');
  const dest = params.destination || {};
  const destination = geoPoint(dest.latitude, dest.longitude, 'destination');
  const waypoints = (Array.isArray(params.waypoints) ? params.waypoints : []).map((w, i) => {
    const p = geoPoint(w && w.latitude, w && w.longitude, `waypoints[${i}]`);
    return { name: str(w.name) || str(w.description), latitude: p.latitude, longitude: p.longitude, hasArrived: w.hasArrived === true };
  });
  const path = [origin, ...waypoints.map((w) => new Parse.GeoPoint(w.latitude, w.longitude)), destination];
  let distance = 0;
  for (let i = 1; i < path.length; i++) distance += km(path[i - 1], path[i]) * ROAD_FACTOR;
  const time = (distance / AVG_SPEED_KMH) * 60;
  const s = ride.get('servico') || fail(E.INVALID_JSON, 'The ride has no service');
  const n = (k) => Number(s.get(k)) || 0;
  const finalPrice = round(Math.max(n('valor_minimo'), n('valor_base') + n('valor_km') * distance + n('valor_minuto') * time));
  const estimate = { finalPrice, distance: round(distance), time: Math.round(time * 60) }; // time in seconds, as EstimateDialog reads it
  const row = new Parse.Object('DestinationChangeEstimate', {
    ride, ...estimate, waypoints, status: 'pending', ...(request.user ? { user: request.user } : {}),
    destination: { latitude: destination.latitude, longitude: destination.longitude, description: str(dest.description) },
    validUntil: new Date(Date.now() + ESTIMATE_TTL_MS),
  });
  row.setACL(masterOnlyAcl());
  await row.save(null, M);
  return { estimate, estimateId: row.id };
});

Parse.Cloud.define('confirmChangeRideDestination', async (request) => {
  const ride = await clientRide(request, request.params.rideId);
  const id = str(request.params.estimateId);
  const est = id && await new Parse.Query('DestinationChangeEstimate').equalTo('ride', ride).get(id, M).catch(() => null);
  if (!est) fail(E.OBJECT_NOT_FOUND, 'Estimate not found for this ride');
  if (est.get('status') !== 'pending') fail(E.SCRIPT_FAILED, 'Estimate already used');
  if (est.get('validUntil') < new Date()) fail(E.SCRIPT_FAILED, 'Estimate expired');
  const d = est.get('destination');
  const result = { ...(ride.get('resultEstimatedPrice') || {}), finalPrice: est.get('finalPrice'), distance: est.get('distance'), time: est.get('time') };
  // The app writes destino_coordenadas as a GeoPoint and reads it as [[lat, lng]]: keep the stored type.
  const schema = await new Parse.Schema('Corrida').get().catch(() => ({ fields: {} }));
  const asGeo = schema.fields.destino_coordenadas && schema.fields.destino_coordenadas.type === 'GeoPoint';
  ride.set({
    destino_texto: d.description, waypoints: est.get('waypoints'),
    destino_coordenadas: asGeo ? new Parse.GeoPoint(d.latitude, d.longitude) : [[d.latitude, d.longitude]],
    preco_estimado: String(est.get('finalPrice')), resultEstimatedPrice: result,
  });
  await ride.save(null, M);
  est.set({ status: 'confirmed', confirmedAt: new Date() });
  await est.save(null, M);
  return { rideId: ride.id, estimateId: est.id, finalPrice: est.get('finalPrice') };
});

// ---- password recovery: codes stored in StubOutbox instead of being sent ----

// Codes have 4 digits, as the app's code input (OtpCodeInputView) has four boxes.
async function issueCode(user, channel, to, purpose, extra = {}, signature = '') {
  const code = String(crypto.randomInt(0, 10000)).padStart(4, '0');
  const row = new Parse.Object('StubOutbox', {
    ...(user && { user }), channel, to, purpose, code, attempts: 0, ...extra,
    body: `Your verification code is ${code} ${signature}`.trim(), expiresAt: new Date(Date.now() + CODE_TTL_MS),
  });
  row.setACL(masterOnlyAcl());
  await row.save(null, M);
  return row;
}

const codesOf = (user, ...channels) => new Parse.Query('StubOutbox').equalTo('user', user).containedIn('channel', channels);

// Checks the newest code of the query (a newer code replaces older ones); `consume` uses it up.
async function checkCode(query, code, consume) {
  const row = await query.exists('code').descending('createdAt').first(M);
  if (!row) fail(E.SCRIPT_FAILED, 'No code was requested');
  if (row.get('usedAt')) fail(E.SCRIPT_FAILED, 'Code already used');
  if (row.get('expiresAt') < new Date()) fail(E.SCRIPT_FAILED, 'Code expired');
  if (row.get('attempts') >= CODE_MAX_ATTEMPTS) fail(E.SCRIPT_FAILED, 'Too many attempts');
  if (row.get('code') !== str(code)) {
    row.increment('attempts');
    await row.save(null, M);
    // The app shows "incorrect code" for any error but CONNECTION_FAILED (a network problem).
    fail(E.SCRIPT_FAILED, 'Invalid code');
  }
  row.set(consume ? 'usedAt' : 'confirmedAt', new Date());
  await row.save(null, M);
}

async function setPassword(user, password) {
  if (typeof password !== 'string' || !password) fail(E.PASSWORD_MISSING, 'password is required');
  user.setPassword(password);
  await user.save(null, M);
  return user.get('username');
}

const maskEmail = (e) => e.replace(/^(.{1,2})[^@]*@(.{1,2})[^.]*(\..*)$/, '$1***@$2***$3');

Parse.Cloud.define('resetPassword', async ({ params }) => {
  const input = str(params.input);
  if (!input) fail(E.INVALID_JSON, 'input is required');
  const user = input.includes('@')
    ? await new Parse.Query(Parse.User).matches('email', `^${input.replace(/[.*+?^${}()|[\]\\]/g, '\\$&')}$`, 'i').first(M)
    : await findUserByPhone(input).catch(() => null);
  if (!user) fail(E.SCRIPT_FAILED, 'User not found');
  const email = user.get('email');
  if (!email) fail(E.EMAIL_MISSING, 'The user has no e-mail');
  await issueCode(user, 'email', email, 'resetPassword', { appPackage: str(params.appPackage) });
  return { user: user.id, hintEmail: maskEmail(email) };
});

const userById = async (id) => (str(id) && await new Parse.Query(Parse.User).get(str(id), M).catch(() => null)) ||
  fail(E.OBJECT_NOT_FOUND, 'User not found');

Parse.Cloud.define('confirmEmailCode', async ({ params }) => {
  await checkCode(codesOf(await userById(params.userId), 'email'), params.code, false);
  return { valid: true };
});

Parse.Cloud.define('resetPasswordByEmailCode', async ({ params }) => {
  const user = await userById(params.userId);
  await checkCode(codesOf(user, 'email'), params.code, true);
  return { username: await setPassword(user, params.password) };
});

Parse.Cloud.define('resetPasswordBySms', async ({ params }) => {
  const user = await findUserByPhone(params.user);
  await checkCode(codesOf(user, 'sms', 'whatsapp'), params.code, true); // the app may have resent it by WhatsApp
  return setPassword(user, params.password);
});

Parse.Cloud.define('resetPasswordWithWhatsappCode', async ({ params }) => {
  const user = await findUserByPhone(params.phoneNumber);
  await checkCode(codesOf(user, 'whatsapp'), params.code, true);
  return setPassword(user, params.newPassword);
});

// ---- database behaviour the app's queries rely on ----

// On PostgreSQL, parse-server's `$in` with null (the app's whereContainedIn("filter", [null, "car"]))
// matches nothing or fails, whereas a null in the list should match rows without the field.
// Rewrite such a query as an $or of "field missing" and "field in the other values".
function nullSafeIn(className) {
  Parse.Cloud.beforeFind(className, ({ query }) => {
    const json = query.toJSON();
    const where = json.where || {};
    const key = Object.keys(where).find((k) => where[k] && Array.isArray(where[k].$in) && where[k].$in.includes(null));
    if (!key) return undefined;
    const values = where[key].$in.filter((v) => v !== null);
    const missing = { ...where, [key]: { $exists: false } };
    const or = values.length ? [missing, { ...where, [key]: { $in: values } }] : [missing];
    return Parse.Query.fromJSON(className, { ...json, where: { $or: or } });
  });
}
nullSafeIn('Achievements');

// Start and account.

// Phone codes (HomeUserData): for a sign-up or a new profile number, or password recovery ("forgotPassword",
// which needs the number's account). The SMS ends with the app's signature, which the SMS Retriever matches.
async function sendPhoneCode(params, channel) {
  const phone = str(params.phone);
  if (!phone) fail(E.INVALID_JSON, 'phone is required');
  const user = str(params.type) === 'forgotPassword' ? await findUserByPhone(phone) : null;
  await issueCode(user, channel, phone, str(params.type), { locale: str(params.locale) }, str(params.appSignature));
  return { sent: true };
}

Parse.Cloud.define('sendSmsCode', ({ params }) => sendPhoneCode(params, 'sms'));

Parse.Cloud.define('sendWhatsappCode', ({ params }) => sendPhoneCode(params, 'whatsapp'));

// Checks the newest code sent to the number (by SMS or WhatsApp); a reset by that code may still use it.
Parse.Cloud.define('verifySmsCode', async ({ params }) => {
  if (!str(params.phone)) fail(E.INVALID_JSON, 'phone is required');
  await checkCode(new Parse.Query('StubOutbox').containedIn('to', phoneVariants(params.phone)).containedIn('channel', ['sms', 'whatsapp']),
    params.code, false);
  return { valid: true };
});

// A blocked passenger ("bloqueado", set by the operator) cannot sign in.
Parse.Cloud.beforeLogin(({ object }) => {
  if (object.get('bloqueado') === true) fail(E.OPERATION_FORBIDDEN, 'User blocked');
});


// Main screen and home.

// Promotions (class Promocao) for a passenger: active, still valid, for its city or for every city,
// and for it or for everyone (usuarios); a coupon with a code only once the user added it (addCouponByCode).
// Without a city id, the city whose area holds the point.
Parse.Cloud.define('getPromotions', async (request) => {
  const { params } = request;
  const userId = str(params.userId);
  if (!userId) fail(E.INVALID_JSON, 'userId is required');
  if (request.user && request.user.id !== userId) fail(E.OPERATION_FORBIDDEN, 'Not your promotions');
  let cityId = str(params.cityId);
  if (!cityId && params.latitude != null) {
    const city = await new Parse.Query('Cidade').equalTo('ativa', true)
      .polygonContains('area', geoPoint(params.latitude, params.longitude, 'latitude/longitude')).first(M);
    cityId = city ? city.id : '';
  }
  const audiences = [new Parse.Query('Promocao').equalTo('global', true)];
  if (cityId) audiences.push(new Parse.Query('Promocao').equalTo('cidade', Parse.Object.extend('Cidade').createWithoutData(cityId)));
  const now = new Date();
  const list = await Parse.Query.or(...audiences).equalTo('ativo', true).ascending('ordem').limit(100).find(M);
  const links = await new Parse.Query('PromocaoUsuario').equalTo('user', Parse.User.createWithoutData(userId)).include('promocao')
    .descending('createdAt').limit(100).find(M);
  const mine = links.map((l) => l.get('promocao')).filter((p) => p && p.get('ativo') !== false);
  return [...mine, ...list.filter((p) => !p.get('codigo'))]
    .filter((p) => !(p.get('validade') < now) && (!p.get('usuarios') || p.get('usuarios').includes(userId)));
});


// Search and favorites.


// Ride request.

const rideStatus = (id) => Parse.Object.extend('StatusCorrida').createWithoutData(id);
const statusOf = (ride) => ride && ride.get('status') && ride.get('status').id;
const driversOnly = (request) => request.master || fail(E.OPERATION_FORBIDDEN, 'Drivers only');
const getOr404 = async (className, id) =>
  (str(id) && await new Parse.Query(className).get(str(id), M).catch(() => null)) || fail(E.OBJECT_NOT_FOUND, `${className} not found`);

// The price of a route by a service's rules: base, per km and per minute, at least the minimum.
function routePrice(s, distance) {
  const n = (k) => Number(s.get(k)) || 0;
  return round(Math.max(n('valor_minimo'), n('valor_base') + n('valor_km') * distance + n('valor_minuto') * (distance / AVG_SPEED_KMH) * 60));
}

// The active services of the origin's city, each priced for the route (origin, stops, destination).
Parse.Cloud.define('estimateRide', async ({ params }) => {
  const at = (p, what) => geoPoint(p && p.latitude, p && p.longitude, what);
  const route = [at(params.origin, 'origin'), ...(Array.isArray(params.waypoints) ? params.waypoints : []).map((w, i) => at(w, `waypoints[${i}]`)),
    ...(params.destination ? [at(params.destination, 'destination')] : [])];
  let distance = 0;
  for (let i = 1; i < route.length; i++) distance += km(route[i - 1], route[i]) * ROAD_FACTOR;
  const city = await new Parse.Query('Cidade').polygonContains('area', route[0]).first(M);
  const q = new Parse.Query('Servico').equalTo('ativo', true).ascending('nome');
  if (city) q.equalTo('cidade', city);
  return (await q.find(M)).map((service) => ({ service, finalPrice: routePrice(service, distance), distance: round(distance) }));
});

// The passenger cancels by setting the status "canceled" (Corrida's beforeSave, below, calls this; a canceled
// ride takes it again with its reason): refused once the driver canceled (267), once recorded as canceled by
// the passenger (271) and once the trip is under way or over (270).
function passengerCancel({ object, original, master }) {
  if (master || !original || !object.dirty('status') || statusOf(object) !== 'canceled') return;
  const from = statusOf(original);
  if (from === 'canceledByDriver') fail(267, 'The driver canceled the ride');
  if (from === 'canceledByPassenger') fail(271, 'The ride is already canceled');
  if (['inProgress', 'completed', 'paid'].includes(from)) fail(270, 'The trip is under way');
}

// The driver's side (master key): take a ride, on its way (the boarding PIN comes with the take, below).
async function startRide(ride, driver, price) {
  ride.set({ taxista: driver, status: rideStatus('started') });
  if (price) ride.set('resultEstimatedPrice', { ...(ride.get('resultEstimatedPrice') || {}), inDrivePrice: Number(price) });
  await ride.save(null, M);
  return { rideId: ride.id, confirmationCode: ride.get('otherInfos').confirmationCode };
}

Parse.Cloud.define('takeRide', async (request) => {
  driversOnly(request);
  const ride = await getOr404('Corrida', request.params.rideId);
  if (ride.get('taxista') || !['requested', 'awaitingProposals'].includes(statusOf(ride))) fail(E.SCRIPT_FAILED, 'The ride is not waiting for a driver');
  return startRide(ride, await getOr404('Taxista', request.params.driverId), request.params.price);
});

// The driver cancels; with `recreate` the passenger's request is asked again as a new ride (recreatedAs).
Parse.Cloud.define('cancelRideByDriver', async (request) => {
  driversOnly(request);
  const ride = await getOr404('Corrida', request.params.rideId);
  const otherInfos = { ...(ride.get('otherInfos') || {}) };
  if (request.params.recreate) {
    const copy = ride.clone();
    copy.unset('taxista');
    copy.unset('acceptedAt');
    const { confirmationCode, ...infos } = otherInfos;
    copy.set('otherInfos', infos);
    copy.set('status', rideStatus('requested'));
    await copy.save(null, M);
    otherInfos.recreatedAs = copy.id;
  }
  ride.set({ status: rideStatus('canceledByDriver'), otherInfos });
  await ride.save(null, M);
  return { rideId: ride.id, recreatedAs: otherInfos.recreatedAs || null };
});

// The driver read the passenger's QR code (its user id): a ride from where the driver is, started at once.
Parse.Cloud.define('startQrCodeRide', async (request) => {
  driversOnly(request);
  const passenger = await getOr404('_User', request.params.passengerId);
  const driver = await getOr404('Taxista', request.params.driverId);
  const ride = new Parse.Object('Corrida', {
    cliente: passenger, servico: driver.get('servico'), origemGeoPoint: driver.get('localizacao'),
    metodo_pagamento: Parse.Object.extend('MetodosPagamento').createWithoutData('KKmNHsKvow'), otherInfos: { qrCodeRide: true },
  });
  ride.setACL(new Parse.ACL(passenger));
  return startRide(ride, driver);
});

// Booked rides: asked for a future date, pending until a driver accepts; the passenger may only cancel.
Parse.Cloud.beforeSave('CorridaAgendada', ({ object, original, master, user }) => {
  if (master) return;
  if (!original) {
    if (!(object.get('data') > new Date())) fail(E.INVALID_JSON, 'The date must be in the future');
    object.set('status', 'pending');
    if (user) object.setACL(new Parse.ACL(user));
  } else if (object.dirty('status') && object.get('status') !== 'canceled') fail(E.OPERATION_FORBIDDEN, 'Only a cancel is allowed');
});

Parse.Cloud.define('acceptBookedRide', async (request) => {
  driversOnly(request);
  const booked = await getOr404('CorridaAgendada', request.params.bookedRideId);
  if (booked.get('status') !== 'pending') fail(E.SCRIPT_FAILED, 'The ride is not pending');
  booked.set({ status: 'accepted', taxista: await getOr404('Taxista', request.params.driverId) });
  await booked.save(null, M);
  return { bookedRideId: booked.id };
});


// Ride in progress.

// A ride as its driver takes it and as its passenger cancels it. The driver (its app or a test, with the
// master key) takes a ride by setting taxista: acceptedAt is stamped and the ride gets the 4-digit PIN
// the passenger gives at boarding (otherInfos.confirmationCode). A passenger's cancel (status canceled,
// without the master key) of a taken ride is charged the configured minimum (passenger config
// rateCancel.value, as the ride's total) once rateCancel.time minutes have passed since acceptedAt.
// A passenger's request with a promotion (otherInfos.promotionId: the popup's or the selected coupon) records
// it (promocao) and takes its discount off the estimated price: a value (valor) or a percentage (porcentagem).
Parse.Cloud.beforeSave('Corrida', async (request) => {
  passengerCancel(request);
  const { object, original, master } = request;
  // A new ride gets its id here and, as its external id, the tracking link's last part.
  if (!original) {
    object.id = object.id || crypto.randomBytes(5).toString('hex');
    object.set('otherInfos', { ...(object.get('otherInfos') || {}), externalId: object.id });
  }
  const promoId = !master && !original && str((object.get('otherInfos') || {}).promotionId);
  const promo = promoId && await new Parse.Query('Promocao').get(promoId, M).catch(() => null);
  if (promo && promo.get('ativo') !== false && !(promo.get('validade') < new Date())) {
    const price = Number(object.get('preco_estimado')) || 0;
    const discount = Number(promo.get('valor')) || price * (Number(promo.get('porcentagem')) || 0) / 100;
    object.set({ promocao: promo, preco_estimado: String(round(Math.max(0, price - discount))) });
  }
  if (object.get('taxista') && !(original && original.get('taxista'))) {
    if (!object.get('acceptedAt')) object.set('acceptedAt', new Date());
    const infos = object.get('otherInfos') || {};
    if (!infos.confirmationCode) object.set('otherInfos', { ...infos, confirmationCode: String(crypto.randomInt(0, 10000)).padStart(4, '0') });
  }
  const canceled = (r) => r.get('status') && r.get('status').id === 'canceled';
  if (master || !original || !canceled(object) || canceled(original) || !original.get('acceptedAt')) return;
  const config = await new Parse.Query('ConfiguracoesApp').first(M);
  const rate = ((config && config.get('configuracoes_app_passageiro')) || {}).rateCancel || {};
  if (rate.active && Date.now() - original.get('acceptedAt') >= (Number(rate.time) || 0) * 60000) {
    object.set('total', Number(rate.value) || 0);
  }
});


// Other screens.

const signedIn = (request) => request.user || fail(E.INVALID_SESSION_TOKEN, 'Sign in first');
const statusPtr = (id) => Parse.Object.extend('StatusCorrida').createWithoutData(id);
const RIDE_DONE = ['completed', 'paid'];

// Coupons: a promotion with a code (codigo) becomes the user's when added by it (PromocaoUsuario);
// getPromotions (above) lists the user's first.
Parse.Cloud.define('addCouponByCode', async (request) => {
  const user = signedIn(request);
  const code = str(request.params.code).toUpperCase();
  if (!code) fail(E.INVALID_JSON, 'code is required');
  const promo = await new Parse.Query('Promocao').equalTo('codigo', code).notEqualTo('ativo', false).first(M);
  if (!promo) fail(E.OBJECT_NOT_FOUND, 'No coupon with this code');
  if (promo.get('validade') < new Date()) fail(E.VALIDATION_ERROR, 'Coupon expired');
  if (!await new Parse.Query('PromocaoUsuario').equalTo('user', user).equalTo('promocao', promo).first(M)) {
    const link = new Parse.Object('PromocaoUsuario', { user, promocao: promo });
    link.setACL(masterOnlyAcl());
    await link.save(null, M);
  }
  return promo;
});

// The user's favorite and blocked drivers (DriverList rows), as the app's Driver plus the driver's id.
const listType = (t) => (['favoriteDrivers', 'blackList'].includes(str(t)) ? str(t) : fail(E.INVALID_JSON, 'type must be favoriteDrivers or blackList'));

async function driverProfile(d) {
  const car = d.get('veiculo');
  const service = d.get('servico');
  const since = d.get('dataInicio') || d.createdAt;
  const now = new Date();
  return {
    id: d.id, name: d.get('nome') || '', nickname: d.get('apelido') || '', phone: d.get('celular') || null,
    photoUrl: d.get('foto') ? d.get('foto').url() : null, rating: d.get('avaliacao') || 0,
    totalRides: await new Parse.Query('Corrida').equalTo('taxista', d).containedIn('status', RIDE_DONE.map(statusPtr)).count(M),
    experienceMonths: Math.max(0, (now.getFullYear() - since.getFullYear()) * 12 + now.getMonth() - since.getMonth()),
    brand: car ? [car.get('marca'), car.get('modelo')].filter(Boolean).join(' ') : null,
    plate: car ? car.get('placa') || null : null, carColor: car ? car.get('cor') || null : null,
    vehicleType: service ? service.get('vehicleType') || null : null,
    securityChecks: d.get('securityChecks') || {}, achievements: d.get('badges') || [],
  };
}

Parse.Cloud.define('listDrivers', async (request) => {
  const user = signedIn(request);
  const rows = await new Parse.Query('DriverList').equalTo('user', user).equalTo('type', listType(request.params.type))
    .include('driver.veiculo').include('driver.servico').descending('createdAt').limit(1000).find(M);
  return Promise.all(rows.filter((r) => r.get('driver')).map((r) => driverProfile(r.get('driver'))));
});

Parse.Cloud.define('removeDriver', async (request) => {
  const user = signedIn(request);
  const type = listType(request.params.type);
  const driverId = str(request.params.driverId);
  if (!driverId) fail(E.INVALID_JSON, 'driverId is required');
  const rows = await new Parse.Query('DriverList').equalTo('user', user).equalTo('type', type)
    .equalTo('driver', Parse.Object.extend('Taxista').createWithoutData(driverId)).find(M);
  if (!rows.length) fail(E.OBJECT_NOT_FOUND, 'The driver is not on this list');
  await Parse.Object.destroyAll(rows, M);
  return { type, driverId };
});

// The passenger's numbers the achievements' rules are checked on (Achievements.type): finished rides,
// finished deliveries, canceled rides and the passenger's rating.
Parse.Cloud.define('getUserStats', async (request) => {
  const user = signedIn(request);
  const rides = await new Parse.Query('Corrida').equalTo('cliente', user).include('servico').limit(10000).find(M);
  const status = (r) => (r.get('status') ? r.get('status').id : '');
  const done = rides.filter((r) => RIDE_DONE.includes(status(r)));
  return {
    rides: done.length,
    deliveries: done.filter((r) => r.get('servico') && r.get('servico').get('serviceType') === 'entrega').length,
    cancellations: rides.filter((r) => status(r).startsWith('canceled')).length,
    rating: user.get('avaliacao') || 0,
  };
});

// Push and background.

