// Stands in for the hosted geocoding and place-search APIs, answering from places.json:
//   GET /locationiq/v1/reverse?lat=&lon=&format=json   LocationIQ-style reverse geocoding (nearest place)
//   GET /here/v1/{discover,autosuggest,geocode}?q=&at=lat,lng&limit=   HERE-style search (names matching q)
//   GET /here/v1/lookup?id=   one place by the id found in a search item's href
const express = require('express');
const { city, places: raw } = require('./places.json');

const MAX_REVERSE_METERS = 3000;
const fold = (s) => String(s ?? '').normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase();

function meters(lat1, lng1, lat2, lng2) {
  const r = Math.PI / 180;
  const a = Math.sin(((lat2 - lat1) * r) / 2) ** 2 +
    Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(((lng2 - lng1) * r) / 2) ** 2;
  return 2 * 6371000 * Math.asin(Math.sqrt(a));
}

const places = raw.map((p, i) => ({
  ...p,
  id: `here:pds:place:076stub${String(i + 1).padStart(4, '0')}`,
  placeId: 300000 + i + 1,
  label: `${p.name}, ${p.road}, ${p.house_number} - ${p.suburb}, ${city.name} - ${city.stateCode}, ${p.postcode}, ${city.country}`,
  text: fold(`${p.name} ${p.road} ${p.suburb} ${city.name}`),
}));

const num = (v) => (v === undefined || v === '' ? NaN : Number(v));
const validPoint = (lat, lng) => Number.isFinite(lat) && Number.isFinite(lng) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;

const router = express.Router();

router.get('/locationiq/v1/reverse', (req, res) => {
  const lat = num(req.query.lat);
  const lon = num(req.query.lon);
  if (!validPoint(lat, lon)) return res.status(400).json({ error: 'Invalid Request' });
  if (req.query.format && req.query.format !== 'json') return res.status(400).json({ error: 'Invalid Request' });
  let best = null;
  let bestDist = Infinity;
  for (const p of places) {
    const d = meters(lat, lon, p.lat, p.lng);
    if (d < bestDist) [best, bestDist] = [p, d];
  }
  if (!best || bestDist > MAX_REVERSE_METERS) return res.status(404).json({ error: 'Unable to geocode' });
  res.json({
    place_id: String(best.placeId),
    lat: String(best.lat),
    lon: String(best.lng),
    display_name: [best.road, best.house_number, best.suburb, city.name, city.state, best.postcode, city.country].join(', '),
    address: {
      name: best.name,
      house_number: best.house_number,
      road: best.road,
      suburb: best.suburb,
      city: city.name,
      county: city.county,
      state: city.state,
      postcode: best.postcode,
      country: city.country,
      country_code: city.countryCode,
    },
    boundingbox: [best.lat - 0.0005, best.lat + 0.0005, best.lng - 0.0005, best.lng + 0.0005].map((v) => v.toFixed(7)),
  });
});

function hereItem(p, base, at) {
  const item = {
    title: p.name,
    id: p.id,
    resultType: 'place',
    href: `${base}/here/v1/lookup?id=${encodeURIComponent(p.id)}`,
    address: {
      label: p.label,
      countryCode: 'BRA',
      countryName: city.country,
      stateCode: city.stateCode,
      state: city.state,
      city: city.name,
      district: p.suburb,
      street: p.road,
      postalCode: p.postcode,
      houseNumber: p.house_number,
    },
    position: { lat: p.lat, lng: p.lng },
    access: [{ lat: p.lat, lng: p.lng }],
  };
  if (at) item.distance = Math.round(meters(at.lat, at.lng, p.lat, p.lng));
  return item;
}

// "at=lat,lng" or "in=circle:lat,lng;r=meters" (the circle's radius also filters).
function parseArea(query) {
  if (query.at) {
    const [lat, lng] = String(query.at).split(',').map(num);
    return validPoint(lat, lng) ? { lat, lng } : undefined;
  }
  const m = /^circle:([^,]+),([^;]+);r=(\d+)/.exec(String(query.in || ''));
  if (m && validPoint(num(m[1]), num(m[2]))) return { lat: num(m[1]), lng: num(m[2]), r: num(m[3]) };
  return null;
}

function search(req, res) {
  const q = fold(req.query.q).trim();
  if (!q) return res.status(400).json({ status: 400, title: 'Illegal input for parameter', cause: "'q' is required" });
  const at = parseArea(req.query);
  if (at === undefined) return res.status(400).json({ status: 400, title: "Illegal input for parameter 'at'" });
  const limit = Math.min(Math.max(parseInt(req.query.limit, 10) || 20, 1), 100);
  const words = q.split(/\s+/);
  let found = places.filter((p) => words.every((w) => p.text.includes(w)));
  if (at && at.r) found = found.filter((p) => meters(at.lat, at.lng, p.lat, p.lng) <= at.r);
  const starts = (p) => (fold(p.name).startsWith(q) ? 0 : 1);
  found.sort((a, b) => starts(a) - starts(b) ||
    (at ? meters(at.lat, at.lng, a.lat, a.lng) - meters(at.lat, at.lng, b.lat, b.lng) : a.name.localeCompare(b.name)));
  const base = `${req.protocol}://${req.get('host')}`;
  res.json({ items: found.slice(0, limit).map((p) => hereItem(p, base, at)) });
}

router.get(['/here/v1/discover', '/here/v1/autosuggest', '/here/v1/geocode'], search);

router.get('/here/v1/lookup', (req, res) => {
  const p = places.find((x) => x.id === req.query.id);
  if (!p) return res.status(404).json({ status: 404, title: 'Not found', cause: `id ${req.query.id} not found` });
  res.json(hereItem(p, `${req.protocol}://${req.get('host')}`, null));
});

module.exports = router;
