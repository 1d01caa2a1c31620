// Stands in for the hosted backend's stored data: loads the plainest rows the app's jobs need into the
// local Parse Server through its REST API (master key). Idempotent: every row has a fixed objectId
// and is created or updated in place. No user accounts. The integrations row's signing hashes are
// the list of app-hashkeys.txt, as it is.
const fs = require('fs');
const path = require('path');
process.loadEnvFile(path.join(__dirname, 'stub.env'));
const { city, places } = require('./places.json');

const env = process.env;
const root = `http://127.0.0.1:${env.PARSE_PORT}`;
const H = { 'X-Parse-Application-Id': env.PARSE_APP_ID, 'X-Parse-Master-Key': env.PARSE_MASTER_KEY };
const PUBLIC = { '*': { read: true } };
const ptr = (className, objectId) => ({ __type: 'Pointer', className, objectId });
const geo = (latitude, longitude) => ({ __type: 'GeoPoint', latitude, longitude });
const place = (name) => places.find((p) => p.name === name) || (() => { throw new Error(`no place ${name}`); })();
const near = (name, dLat, dLng) => geo(+(place(name).lat + dLat).toFixed(6), +(place(name).lng + dLng).toFixed(6));

async function api(method, p, body, type = 'application/json') {
  const res = await fetch(`${root}/parse${p}`, {
    method, headers: { ...H, 'Content-Type': type }, body: body && type === 'application/json' ? JSON.stringify(body) : body,
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${p}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

// An update that also removes the listed fields when the seed row no longer sets them.
const clearMissing = (...fields) => (data, row) =>
  ({ ...Object.fromEntries(fields.filter((f) => f in row).map((f) => [f, { __op: 'Delete' }])), ...data });

// Creates missing rows and updates existing ones; `onUpdate` may rewrite a row that already exists.
async function upsert(className, rows, onUpdate = (r) => r) {
  const where = JSON.stringify({ objectId: { $in: rows.map((r) => r.objectId) } });
  const { results } = await api('GET', `/classes/${className}?${new URLSearchParams({ where, limit: '1000' })}`);
  const have = new Map(results.map((r) => [r.objectId, r]));
  const requests = [];
  for (const { objectId, ...data } of rows) {
    requests.push(have.has(objectId)
      ? { method: 'PUT', path: `/parse/classes/${className}/${objectId}`, body: onUpdate(data, have.get(objectId)) }
      : { method: 'POST', path: `/parse/classes/${className}`, body: { objectId, ...data } });
  }
  for (let i = 0; i < requests.length; i += 50) {
    const out = await api('POST', '/batch', { requests: requests.slice(i, i + 50) });
    const bad = out.find((r) => r.error);
    if (bad) throw new Error(`${className}: ${JSON.stringify(bad.error)}`);
  }
  console.log(`${className}: ${rows.length - have.size} created, ${have.size} updated`);
  return have;
}

const CURITIBA = 'CuritibaPR';
const SJP = 'SJPinhais1';
const CENTRAL = 'YftntLJfPB'; // the dispatch center id the app sends with getDriversRealTime
const LOCAL = `http://127.0.0.1:${env.PARSE_PORT}`;
// A 1x1 PNG, the image of every seeded ad.
const PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==', 'base64');

function hashKeys() {
  const file = path.join(__dirname, 'app-hashkeys.txt');
  const lines = fs.existsSync(file) ? fs.readFileSync(file, 'utf8').split('\n') : [];
  return [...new Set(lines.map((l) => l.replace(/#.*/, '').trim()).filter(Boolean))];
}

const box = (lat1, lng1, lat2, lng2) => ({ __type: 'Polygon', coordinates: [[lat1, lng1], [lat1, lng2], [lat2, lng2], [lat2, lng1]] });

// Classes and fields the cloud functions query before any row may carry them; `locked` classes are
// reachable through the cloud functions (master key) only.
const S = (type, targetClass) => ({ type, ...(targetClass && { targetClass }) });
const SCHEMAS = {
  _User: { fields: { celular: S('String') } },
  LogPushNotifications: { fields: { app: S('String'), cityId: S('String'), userId: S('String'), image: S('File') } },
  Anuncio: { fields: { inicio: S('Date'), fim: S('Date') } },
  IntegracoesApp: { locked: true, fields: { pacotes: S('Array'), hashkeys: S('Array'), ativo: S('Boolean') } },
  FavoriteRoute: { locked: true, fields: { user: S('Pointer', '_User'), clientId: S('String'), nickname_text: S('String'),
    location_text: S('String'), location: S('GeoPoint') } },
  MaskedCall: { locked: true, fields: { fromNumber: S('String'), toNumber: S('String'), maskedNumber: S('String') } },
  DestinationChangeEstimate: { locked: true, fields: { ride: S('Pointer', 'Corrida'), user: S('Pointer', '_User'),
    finalPrice: S('Number'), distance: S('Number'), time: S('Number'), waypoints: S('Array'), destination: S('Object'),
    status: S('String'), validUntil: S('Date'), confirmedAt: S('Date') } },
  StubOutbox: { locked: true, fields: { user: S('Pointer', '_User'), channel: S('String'), to: S('String'), purpose: S('String'),
    code: S('String'), body: S('String'), attempts: S('Number'), expiresAt: S('Date'), confirmedAt: S('Date'),
    usedAt: S('Date'), appPackage: S('String') } },
};
const LOCKED = Object.fromEntries(['find', 'count', 'get', 'create', 'update', 'delete', 'addField'].map((k) => [k, {}]));

async function ensureSchemas() {
  const have = new Map((await api('GET', '/schemas')).results.map((c) => [c.className, c.fields]));
  for (const [className, { fields, locked }] of Object.entries(SCHEMAS)) {
    const existing = have.get(className);
    const missing = Object.fromEntries(Object.entries(fields).filter(([f]) => !existing || !(f in existing)));
    const body = { className, fields: missing, ...(locked && { classLevelPermissions: LOCKED }) };
    if (!existing) await api('POST', `/schemas/${className}`, body);
    else if (Object.keys(missing).length || locked) await api('PUT', `/schemas/${className}`, body);
  }
}

async function main() {
  await ensureSchemas();
  await upsert('ConfiguracoesApp', [{
    objectId: 'ConfigApp1', ACL: PUBLIC,
    places_autocomplete: true,
    searchApi: {
      clientConfig: { type: 'AUTOCOMPLETE_HERE_MAPS', api: env.GEO_API_KEY, token: env.GEO_API_KEY },
      searchUrl: `${LOCAL}/here/v1/`,
      reverseGeocodingUrl: `${LOCAL}/locationiq/v1/`,
    },
    realTime: { active: true, url: `amqp://guest:guest@127.0.0.1:${env.AMQP_PORT}`, heartbeatInterval: 5, networkRecoveryInterval: 15000 },
    updateApp: { client: { version: 1, type: 'reminder' } },
    telefone_contato: '+554130000000',
    showDriveRouteForm: true, polylineVisibility: true, showDistanceTimeToClient: true,
    show_dialog_cancellation_reason: true, timeToAcceptProposal: 10000, duplicateRideOnCancel: false,
    configuracoes_app_passageiro: {
      showDrivers: { active: true, total: 5 },
      contactInfo: { phoneNumber: '+554130000000', email: 'suporte@galnodor.local', isWhatsapp: false },
      termLink: { privacy: { id: 'privacidade-1', link: `${LOCAL}/terms/privacy` }, use: { id: 'uso-1', link: `${LOCAL}/terms/use` } },
      supportChat: `${LOCAL}/ajuda/suporte`,
      cashback: { active: false, percent: 0, minimum: 0 },
      rateCancel: { active: false, value: 0, time: 0 },
      paymentDefaultMethod: 'KKmNHsKvow',
      esconder_corrida_rapida: false, enableChangeAddress: true, showSchedule: true, hasLocationRestriction: false,
    },
    configuracoes_app_motorista: {},
  }]);

  const keys = hashKeys();
  const packages = ['com.galnodor', 'com.example.client.app'];
  await upsert('IntegracoesApp', [{
    objectId: 'IntegrApp1', ACL: {}, ativo: true, pacotes: packages, hashkeys: keys,
    numberMaskingApi: true,
    smsAPI: { active: true },
    whatsappAPI: { active: true },
    payment: { status: '1', isEnableForPassengers: true, player: 'stripe' },
    integrations: { facebook: { facebookApiKey: '000000000000000', facebookClientToken: 'local-client-token' } },
    store: { androidDriverApp: 'com.galnodor.driver' },
    countriesPresent: [{
      languageTag: 'pt-BR', languageRegion: 'BR', languageCode: 'BRA', name: '🇧🇷 +55', locale: 'pt-BR',
      phoneNumberFormat: '(##)#####-####', currencySymbol: 'R$', documentNumberFormatting: '###.###.###-##',
    }],
  }]);

  await upsert('Central', [{ objectId: CENTRAL, ACL: PUBLIC, nome: `Central ${city.name}`, cidade: ptr('Cidade', CURITIBA) }]);
  await upsert('Cidade', [
    { objectId: CURITIBA, ACL: PUBLIC, nome: city.name, estado: city.state, uf: city.stateCode, pais: city.country, ativa: true,
      localizacao: geo(-25.4284, -49.2733), area: box(-25.345, -49.39, -25.65, -49.185) },
    { objectId: SJP, ACL: PUBLIC, nome: 'São José dos Pinhais', estado: city.state, uf: city.stateCode, pais: city.country, ativa: true,
      localizacao: geo(-25.5347, -49.2063), area: box(-25.48, -49.185, -25.75, -48.95) },
  ]);

  const service = (objectId, nome, vehicleType, serviceType, color, prices, cidade = CURITIBA) => ({
    objectId, ACL: PUBLIC, nome, vehicleType, serviceType, ativo: true, cidade: ptr('Cidade', cidade),
    mapIcon: `${vehicleType}_${color.slice(1)}`, configIcon: { color }, ...prices,
  });
  await upsert('Servico', [
    service('SvcCarro01', 'Carro', 'carro', 'transporte', '#1E88E5', { valor_base: 5, valor_km: 2.1, valor_minuto: 0.35, valor_minimo: 9 }),
    service('SvcMoto001', 'Moto', 'moto', 'transporte', '#43A047', { valor_base: 3.5, valor_km: 1.4, valor_minuto: 0.2, valor_minimo: 6.5 }),
    service('SvcExec001', 'Executivo', 'carro', 'transporte', '#212121', { valor_base: 7, valor_km: 3, valor_minuto: 0.5, valor_minimo: 14 }),
    service('SvcEntrega1', 'Entrega', 'moto', 'entrega', '#FB8C00', { valor_base: 4, valor_km: 1.5, valor_minuto: 0.2, valor_minimo: 7 }),
    service('SvcCarroSJ', 'Carro', 'carro', 'transporte', '#1E88E5', { valor_base: 5.5, valor_km: 2.2, valor_minuto: 0.35, valor_minimo: 10 }, SJP),
  ]);

  await upsert('MetodosPagamento', [
    ['KKmNHsKvow', 'Dinheiro', 'cash'], ['f42a780b3c', 'Pix', 'pix'], ['QPwr0Un2Qr', 'Cartão de débito', 'debit'],
    ['Au76Z7CsIT', 'Cartão de crédito', 'credit'], ['VD5cfPDBvE', 'Cartão na maquininha do motorista', 'card_at_driver'],
    ['qJ6dyVVMcC', 'Pagamento pelo app', 'in_app'],
  ].map(([objectId, nome, tipo], i) => ({ objectId, ACL: PUBLIC, nome, tipo, status: true, ordem: i + 1 })));

  const drivers = [
    ['Ana Souza', 'Boca Maldita', 0.002, 0.001, 'SvcCarro01', ['Chevrolet', 'Onix', 'Prata', 'BEE4R22'], false, true],
    ['Bruno Lima', 'Shopping Estação', -0.003, 0.002, 'SvcCarro01', ['Hyundai', 'HB20', 'Branco', 'AYK2J31'], false, true],
    ['Carla Mendes', 'Passeio Público', 0.001, -0.002, 'SvcMoto001', ['Honda', 'CG 160', 'Vermelha', 'AXP7H54'], false, true],
    ['Diego Rocha', 'Museu Oscar Niemeyer', 0.002, 0.003, 'SvcExec001', ['Toyota', 'Corolla', 'Preto', 'BCD1E23'], false, true],
    ['Eduarda Alves', 'Rodoferroviária', -0.001, -0.002, 'SvcCarro01', ['Fiat', 'Argo', 'Cinza', 'AZB3C45'], true, true],
    ['Fábio Nunes', 'Parque Barigui', 0.002, 0.002, 'SvcEntrega1', ['Yamaha', 'Factor 150', 'Azul', 'AWQ9F87'], false, true],
    ['Gabriel Costa', 'Jardim Botânico', 0.003, -0.001, 'SvcCarro01', ['Volkswagen', 'Gol', 'Branco', 'BAF6G12'], false, false],
  ];
  await upsert('Veiculo', drivers.map(([, , , , , [marca, modelo, cor, placa]], i) => ({
    objectId: `Veiculo00${i + 1}`, ACL: PUBLIC, marca, modelo, cor, placa, ano: 2019 + (i % 5),
  })));
  await upsert('Taxista', drivers.map(([nome, at, dLat, dLng, servico, , ocupado, online], i) => ({
    objectId: `Taxista00${i + 1}`, ACL: PUBLIC, nome, celular: `+5541999000${String(i + 1).padStart(3, '0')}`,
    localizacao: near(at, dLat, dLng), online, ocupado, avaliacao: 4.6 + (i % 4) / 10,
    servico: ptr('Servico', servico), veiculo: ptr('Veiculo', `Veiculo00${i + 1}`),
    cidade: ptr('Cidade', CURITIBA), central: ptr('Central', CENTRAL),
  })));

  const ads = [
    ['Anuncio001', 'home-banner-screen', `${LOCAL}/promo/primeira-corrida`, [CURITIBA], false, 1],
    ['Anuncio002', 'home-banner-screen', `${LOCAL}/promo/moto`, [CURITIBA], false, 2],
    ['Anuncio003', 'home-popup-screen', `${LOCAL}/promo/bem-vindo`, [], true, 1],
    ['Anuncio004', 'ride-in-progress-screen', `${LOCAL}/promo/parceiro`, [CURITIBA, SJP], false, 1],
    ['Anuncio005', 'ride-finished-screen', `${LOCAL}/promo/avalie`, [CURITIBA], false, 1],
    ['Anuncio006', 'request-in-progress-screen', `${LOCAL}/promo/agendar`, [SJP], false, 1],
  ];
  const stored = await api('GET', `/classes/Anuncio?${new URLSearchParams({ keys: 'arquivo', limit: '100' })}`);
  const files = new Map(stored.results.filter((r) => r.arquivo).map((r) => [r.objectId, r.arquivo]));
  const rows = [];
  for (const [objectId, format, link, cidades, todasCidades, ordem] of ads) {
    let arquivo = files.get(objectId);
    if (!arquivo) {
      const up = await api('POST', `/files/${objectId.toLowerCase()}.png`, PNG, 'image/png');
      arquivo = { __type: 'File', name: up.name, url: up.url };
    }
    rows.push({ objectId, ACL: PUBLIC, app: 'passageiros', format, link, cidades, todasCidades, ordem, ativo: true,
      arquivo: { __type: 'File', name: arquivo.name } });
  }
  await upsert('Anuncio', rows);

  const notes = [];
  for (let i = 1; i <= 12; i++) {
    notes.push({ cityId: CURITIBA, title: `Novidade ${i} em ${city.name}`, mensagem: `Confira a novidade número ${i} da sua cidade.`,
      coupon: i % 4 === 0 ? `CTBA${i}` : '', link: i % 3 === 0 ? `${LOCAL}/promo/novidade-${i}` : '' });
  }
  notes.push({ title: 'Bem-vindo', mensagem: 'Obrigado por usar o app.' });
  notes.push({ cityId: SJP, title: 'Agora em São José dos Pinhais', mensagem: 'Peça sua corrida também em São José dos Pinhais.' });
  notes.push({ app: 'motorista', cityId: CURITIBA, title: 'Aviso aos motoristas', mensagem: 'Atualize seus documentos.' });
  await upsert('LogPushNotifications', notes.map((n, i) => ({
    objectId: `Notif${String(i + 1).padStart(5, '0')}`, ACL: PUBLIC, app: 'passageiro', coupon: '', imageUrl: '', link: '', ...n,
  })), clearMissing('cityId', 'userId'));

  await upsert('Achievements', [
    ['first_ride', 'Primeira corrida', '>=1', 'rides', null, 'Positive'],
    ['rides_10', '10 corridas', '>=10', 'rides', null, 'Positive'],
    ['car_rides_50', '50 corridas de carro', '>=50', 'rides', 'car', 'Positive'],
    ['moto_rides_20', '20 corridas de moto', '>=20', 'rides', 'moto', 'Positive'],
    ['deliveries_10', '10 entregas', '>=10', 'deliveries', 'motoboy', 'Positive'],
    ['rating_high', 'Nota acima de 4,8', '>4.8', 'rating', null, 'Positive'],
    ['cancels_5', '5 cancelamentos', '>=5', 'cancellations', null, 'Negative'],
  ].map(([key, label, rule, type, filter, posorneg], i) => ({
    objectId: `Achiev000${i + 1}`, ACL: PUBLIC, key, label, rule, type, posorneg, status: true,
    ...(filter === null ? {} : { filter }),
  })), clearMissing('filter'));

  // Start and account.


  // Main screen and home.
  // The services' map icons as the app decodes them (a Base64 image each): a dot in the service's colour.
  const crcTable = Array.from({ length: 256 }, (_, n) => {
    for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1;
    return n >>> 0;
  });
  const crc32 = (buf) => (buf.reduce((c, b) => crcTable[(c ^ b) & 255] ^ (c >>> 8), 0xffffffff) ^ 0xffffffff) >>> 0;
  const chunk = (type, data) => {
    const body = Buffer.concat([Buffer.from(type), data]);
    const head = Buffer.alloc(4);
    head.writeUInt32BE(data.length);
    const tail = Buffer.alloc(4);
    tail.writeUInt32BE(crc32(body));
    return Buffer.concat([head, body, tail]);
  };
  const dot = (hex, size = 24) => {
    const [r, g, b] = [1, 3, 5].map((i) => parseInt(hex.slice(i, i + 2), 16));
    const rows = [];
    for (let y = 0; y < size; y++) {
      const row = [0];
      for (let x = 0; x < size; x++) row.push(r, g, b, (x + 0.5 - size / 2) ** 2 + (y + 0.5 - size / 2) ** 2 <= (size / 2) ** 2 ? 255 : 0);
      rows.push(Buffer.from(row));
    }
    const ihdr = Buffer.alloc(13);
    ihdr.writeUInt32BE(size, 0);
    ihdr.writeUInt32BE(size, 4);
    ihdr[8] = 8; // 8 bits per channel, RGBA
    ihdr[9] = 6;
    return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
      chunk('IDAT', require('zlib').deflateSync(Buffer.concat(rows))), chunk('IEND', Buffer.alloc(0))]).toString('base64');
  };
  const svcs = await api('GET', `/classes/Servico?${new URLSearchParams({ keys: 'configIcon', limit: '100' })}`);
  await upsert('Servico', svcs.results.filter((v) => v.configIcon && v.configIcon.color)
    .map((v) => ({ objectId: v.objectId, mapIcon: dot(v.configIcon.color) })));
  // The payment methods Curitiba takes (Cidade.metodosPagamento): cash, Pix, the driver's card machine and in-app.
  await upsert('Cidade', [{ objectId: CURITIBA, metodosPagamento: ['KKmNHsKvow', 'f42a780b3c', 'VD5cfPDBvE', 'qJ6dyVVMcC'] }]);
  // A promotion offered to everyone in Curitiba (global, read by getPromotions): a coupon for some destinations.
  await upsert('Promocao', [
    { objectId: 'PromoCtba1', ACL: PUBLIC, ativo: true, global: true, cidade: ptr('Cidade', CURITIBA),
      titulo: 'R$ 5 no centro', descricao: 'Desconto nas corridas para o centro.', valor: 5,
      validade: { __type: 'Date', iso: '2099-12-31T23:59:59.000Z' }, detalhada: true,
      detalhes: ['Boca Maldita', 'Mercado Municipal'].map((n) => ({ address: `${n}, ${place(n).road}, ${place(n).house_number}` })) },
  ]);


  // Search and favorites.


  // Ride request.
  // A car service whose price drivers propose (in-drive); the request screen's ad shows in Curitiba too.
  await upsert('Servico', [service('SvcOferta01', 'Oferta', 'carro', 'transporte', '#8E24AA',
    { valor_base: 5, valor_km: 2, valor_minuto: 0.3, valor_minimo: 8, inDrive: { active: true } })]);
  await api('PUT', '/classes/Anuncio/Anuncio006', { cidades: { __op: 'AddUnique', objects: [CURITIBA] } });


  // Ride in progress.
  // The ride statuses (class StatusCorrida): objectIds as the app names them (data/ParseKeys.kt).
  await upsert('StatusCorrida', [
    ['requested', 'Solicitada'], ['awaitingProposals', 'Aguardando propostas'], ['response', 'Aguardando resposta'],
    ['started', 'Motorista a caminho'], ['arrived', 'Motorista no local'], ['inProgress', 'Em andamento'],
    ['completed', 'Finalizada'], ['paid', 'Paga'], ['canceled', 'Cancelada'], ['cancelable', 'Cancelável'],
    ['canceledByDriver', 'Cancelada pelo motorista'], ['canceledByPassenger', 'Cancelada pelo passageiro'],
  ].map(([objectId, nome]) => ({ objectId, ACL: PUBLIC, nome })));

  // Other screens.
  Object.assign(SCHEMAS, {
    Corrida: { fields: { cliente: S('Pointer', '_User'), taxista: S('Pointer', 'Taxista'), status: S('Pointer', 'StatusCorrida'),
      servico: S('Pointer', 'Servico') } },
    Promocao: { locked: true, fields: { titulo: S('String'), descricao: S('String'), codigo: S('String'), validade: S('Date'),
      global: S('Boolean'), ativo: S('Boolean'), cidade: S('Pointer', 'Cidade') } },
    PromocaoUsuario: { locked: true, fields: { user: S('Pointer', '_User'), promocao: S('Pointer', 'Promocao') } },
    DriverList: { locked: true, fields: { user: S('Pointer', '_User'), type: S('String'), driver: S('Pointer', 'Taxista') } },
    Wallet: { fields: { ownerId: S('String'), ownerClass: S('String'), balance: S('Number') } },
  });
  await ensureSchemas();
  // The driver lists are offered (menu and tabs).
  const cfg = await api('GET', '/classes/ConfiguracoesApp/ConfigApp1');
  await api('PUT', '/classes/ConfiguracoesApp/ConfigApp1', { configuracoes_app_passageiro:
    { ...cfg.configuracoes_app_passageiro, favoriteListDriverEnable: true, blackListDriverEnable: true } });
  // The coupons of the seeded notifications: two valid, one expired.
  const date = (iso) => ({ __type: 'Date', iso });
  await upsert('Promocao', [
    ['Promo00004', 'CTBA4', '10% na próxima corrida', { porcentagem: 10 }, '2099-12-31T23:59:59.000Z'],
    ['Promo00008', 'CTBA8', 'R$ 5 de desconto', { valor: 5 }, '2099-12-31T23:59:59.000Z'],
    ['Promo00012', 'CTBA12', 'R$ 8 de desconto', { valor: 8 }, '2020-01-31T23:59:59.000Z'],
  ].map(([objectId, codigo, titulo, discount, validade]) => ({
    objectId, ACL: {}, codigo, titulo, descricao: `Cupom ${codigo} válido em ${city.name}.`, ...discount,
    validade: date(validade), global: false, ativo: true, cidade: ptr('Cidade', CURITIBA),
  })));
  // Driver profiles: nickname, start date, security checks and badges (Badge keys).
  await upsert('Taxista', [
    { objectId: 'Taxista001', apelido: 'Aninha', dataInicio: date('2021-03-01T12:00:00.000Z'),
      securityChecks: { backgroundCheck: true, documents: true }, badges: ['goodChat', 'cleanCar', 'greatRoute'] },
  ]);

  // Push and background.

}

main().catch((e) => {
  console.error(e.message || e);
  process.exit(1);
});
